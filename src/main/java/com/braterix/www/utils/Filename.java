package com.braterix.www.utils;

public class Filename {
	private String fullPath;
	private String pathSeparator;
	private char extensionSeparator = '.';

	public Filename(String str) {
		fullPath = str;
		pathSeparator = PATH_SEPARATOR();
	}

	public Filename(String path, String filename) {
		fullPath = path;
		pathSeparator = PATH_SEPARATOR();
		// The path must be non-empty and the filename too, or substring throws.
		String lastChar = fullPath.substring(fullPath.length() - 1,
				fullPath.length());
		// only add a separator when the path does not already end with one
		if (!lastChar.equals(pathSeparator)) {
			fullPath += pathSeparator;
		}
		// A leading separator on the filename is dropped: "/a/" with "/b" gives "/a/b".
		fullPath += filename.substring(0, 1).equals(pathSeparator)
				? filename.substring(1, filename.length()) : filename;
	}

	public static String PATH_SEPARATOR() {
		return System.getProperty("file.separator");
	}

	public String extension() {
		// Only a dot after the last separator counts, so "/x.d/f" gives "".
		int ls = fullPath.lastIndexOf(extensionSeparator);
		return (ls < 0 || ls < fullPath.lastIndexOf(pathSeparator)) ? "" : fullPath.substring(ls + 1);
	}

	public String filename() {
		int ls = fullPath.lastIndexOf(pathSeparator);
		return fullPath.substring(ls + pathSeparator.length());
	}

	public String path() {
		// With no separator the file is in the current folder, ".".
		int ls = fullPath.lastIndexOf(pathSeparator);
		return (ls < 0) ? "." : fullPath.substring(0, ls);
	}

	@Override
	public String toString() {
		return path() + pathSeparator + filename();
	}
}
