package com.braterix.www.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ini设置文件:[节]下的"键=值"行。记住加载的文件,save()写回该文件。
 */
public class IniFile {
	private File file = null;
	private Map<String, Map<String, Object>> sections = new LinkedHashMap<String, Map<String, Object>>();

	public IniFile() {
	}

	/**
	 * 文件存在时读入
	 */
	public IniFile(File file) {
		load(file);
	}

	/**
	 * 读入文件;文件不存在时内容为空,save()会创建它
	 */
	public void load(File file) {
		this.file = file;
		sections.clear();
		if (!file.exists()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				Map<String, Object> section = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("[") && line.endsWith("]")) {
						section = getSection(line.substring(1, line.length() - 1).trim(), true);
					} else if (section != null && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
						int eq = line.indexOf('=');
						section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 节section里键key的值;没有时为null
	 */
	public Object get(String section, String key) {
		return get(section, key, null);
	}

	/**
	 * 节section里键key的值;没有时为defaultValue
	 */
	public Object get(String section, String key, Object defaultValue) {
		Map<String, Object> values = getSection(section, false);
		if (values == null || !values.containsKey(key)) {
			return defaultValue;
		}
		return values.get(key);
	}

	public void set(String section, String key, Object value) {
		getSection(section, true).put(key, value);
	}

	/**
	 * 写回创建或加载时的文件
	 */
	public void save() {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				for (Map.Entry<String, Map<String, Object>> section : sections.entrySet()) {
					writer.write("[" + section.getKey() + "]\n");
					for (Map.Entry<String, Object> value : section.getValue().entrySet()) {
						writer.write(value.getKey() + "=" + value.getValue() + "\n");
					}
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Map<String, Object> getSection(String name, boolean create) {
		Map<String, Object> section = sections.get(name);
		if (section == null && create) {
			section = new LinkedHashMap<String, Object>();
			sections.put(name, section);
		}
		return section;
	}
}
