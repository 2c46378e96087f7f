/*
 * Judges whether an SMS's claimed sender agrees with the number it came from. A static list of
 * number/name pairs is read once, lazily, from a raw resource of "a=b" lines. isSafeSender uses
 * the first pair whose name appears inside the sender name. It returns SAFE if the incoming number
 * equals that pair's number and UNSAFE if it does not. It returns UNKNOW when either input is
 * empty or no name matches.
 */
package com.braterix.www.sms;

import android.content.Context;
import android.text.TextUtils;

import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 针对短信验证码进行过滤
 * 包含的方法：isSafeSender
 */
public class SafeVerificationCodeUtils {

    private static List<mapItem> map = null;
    public static final int UNKNOW = -1;
    public static final int SAFE = 0;
    public static final int UNSAFE = 1;

    /**
     * 短信验证码安全识别函数（识别来电号码和耦合信息是否匹配）
     * @param senderName 短信发送方名称
     * @param inComingNumber 来电号码
     * @return 返回是否安全
     */
    public static int isSafeSender(String senderName,String inComingNumber){
        int isSafe = UNKNOW;
        loadMap();
        if(!TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(inComingNumber)){
            // Pairs are checked in file order, and the break means only the first matching name
            // decides the result.
            for(mapItem item : map){
                if(senderName.contains(item.name)){
                    if(inComingNumber.equals(item.number)){
                        isSafe = SAFE;
                    }else {
                        isSafe = UNSAFE;
                    }

                    break;
                }
            }
        }

        return isSafe;
    }

    private static void loadMap(){
        // The list is created before it is read, so a failed read leaves it empty but non-null,
        // and it is never read again.
        if(map == null){
            map = new ArrayList<mapItem>();
            read();
        }
    }

    private static void read(){
        try {
            String encoding = "UTF-8";
            InputStream is;
            Context mContext = YibaApplication.getInstance();
            is = mContext.getResources().openRawResource(R.raw.vercodemap);

            InputStreamReader read = new InputStreamReader(is, encoding);//考虑到编码格式
            BufferedReader bufferedReader = new BufferedReader(read);
            String lineTxt = null;
            while((lineTxt = bufferedReader.readLine()) != null){
                String[] kv = lineTxt.split("=");
                // Lines with no '=' or more than one are skipped. "a=b=c" splits into three parts,
                // and "a=" splits into one part.
                if(kv.length == 2){
                    // The constructor takes the number first, so each line is read as number=name.
                    map.add(new mapItem(kv[0],kv[1]));
                }
            }
            read.close();
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
    }

    private static class mapItem{
        String name;
        String number;

        public mapItem(String number, String name){
            this.number = number;
            this.name = name;
        }
    }
}
