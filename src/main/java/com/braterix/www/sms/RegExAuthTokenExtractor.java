/*
 * Finds a verification code in an SMS body by using keyword rules. match() reads a keyword list
 * from the app's string-array resources and records the sender name and any URL through helper
 * classes. For each keyword the message contains, in array order, it splits the message with
 * SMSParser and looks for a code until one is found. getHTML() then underlines and bolds the first
 * occurrence of the code and of the sender name.
 */
package com.braterix.www.sms;

import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.db.HistoryVerificationCode;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 正则表达式匹配相关的规则
 */
public class RegExAuthTokenExtractor extends AuthTokenExtractor
{
    private final Pattern extractToken;
    private final String AUTH_TOKEN_REGEX = "(\\d{4,6})";
    public RegExAuthTokenExtractor(String from, String message)
    {
        super(from,message);
        extractToken = Pattern.compile(AUTH_TOKEN_REGEX);
    }


    /**
     * 验证码提取函数（此处使用规则列表进行提取，最终输出验证码数字段）
     * @return 匹配成功与否
     */
    @Override
    public boolean match()
    {
        boolean isOk = false;

        /**
         * 首先提取关键词表，作为提取的基本要素
         */
        String[] authTokens = YibaApplication.getInstance().getResources().getStringArray(R.array.authtokens);

        senderName = HistoryVerificationCode.getSenderName(message);    //获取短信号码头（即短信发送方的拟定名称）
        SMSParser parser = new SMSParser(message);
        url = parser.getUrl(message);                                   //获取短信中的url，以供使用

        /**
         * 匹配提取关键词
         */
        for (String s : authTokens)
        {
            if(message.contains(s))
            {
                //将短信拆分为Tokens
                SMSParser sm = new SMSParser(message);
                List<SMSParser.SMSToken> tokens = sm.getTokens();
                // Cleared for every keyword tried, so a failed keyword leaves no partial code
                // behind for the next one.
                token = "";
                boolean foundToken=false;

                //若存在suspected code，则提取该code
                for (SMSParser.SMSToken token : tokens)
                {
                    // A suspected-code token shorter than four characters is passed over, even
                    // when it is the only one.
                    if(token.type == SMSParser.SMSTokenType.ttSuspectedVerCode  && token.TokenStr.length() >= 4)
                    {
                        this.token = token.TokenStr;
                        isOk = true;
                        break;
                    }
                }

                if(isOk){
                    break;
                }

                //若不存在suspected code，则在关键字的后面查找验证码
                for (SMSParser.SMSToken token : tokens)
                {
                    // Once a token containing the keyword has been seen, foundToken stays true, so
                    // the first integer token of four or more characters after it is taken. For
                    // tokens "code", "12", "4821", the "12" is skipped as too short and "4821"
                    // becomes the code. The keyword token itself is never taken.
                    if(token.TokenStr.contains(s))
                        foundToken = true;
                    else
                    if(token.type == SMSParser.SMSTokenType.ttInt && foundToken)
                    {
                        if(token.TokenStr.length() >= 4)
                        {
                            this.token = token.TokenStr;
                            isOk = true;
                            break;
                        }
                    }
                }

                if(isOk){
                    break;
                }
            }
        }

        return isOk;
    }



    /**
     * 把为信息中的验证码标记粗体，其余按原样输出
     */
    @Override
    public String getHTML()
    {
        // Stays empty if the first replacement throws. If only the sender-name replacement throws,
        // the result with the token marked is kept.
        String result = "";

        try {
            // Pattern.quote stops characters in the token from acting as regex syntax in the
            // search.
            result = message.replaceFirst(Pattern.quote(token),"<b><u>"+token+"</u></b>");  //仅替换token第一次出现的位置
            if(senderName.length() != 0){
                result = result.replaceFirst(Pattern.quote(senderName),"<b><u>"+senderName+"</u></b>");  //对短信发送方名称进行标注
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
