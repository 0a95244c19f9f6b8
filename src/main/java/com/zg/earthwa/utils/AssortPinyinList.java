package com.zg.earthwa.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AssortPinyinList {
    private HashList<String, String> hashList;
    public AssortPinyinList() {
        //内部重载实现 KeySort 方法，确定 key 的计算方式
         hashList = new HashList<String, String>(new KeySort<String, String>(){
            @Override
            public String getKey(String value) {
                return getFirstChar(value);
            }
        });
    }
    // 将 value 转为拼音首字母
    // 不存在中文，则以英文或符号命名
    public  String getFirstChar(String value) {
        // 获取汉字的首字母
        char ch = value.charAt(0);
        String outNmae;
        String[] print = PinyinHelper.toHanyuPinyinStringArray(ch);
        if(print == null) {
            if (ch >= 'a' && ch <= 'z') {
                // Lowercase to uppercase by ASCII offset, e.g. 'b' (98) becomes 'B' (66).
                ch -= 32;
            }
            if (ch >= 'A' && ch <= 'Z') {
                outNmae = String.valueOf(ch);
            } else {
                outNmae = "#";
            }
        }else{
            // The exact string "重庆" is forced to "C" instead of taking the first letter of its
            // first listed reading.
            if(value.equals("重庆")){
                outNmae = "C";
            }else {
                // Uppercases the first letter of the first reading, e.g. "zhong4" gives 'Z'.
                outNmae = String.valueOf((char) (print[0].charAt(0) - 32));
            }
        }
        if(outNmae==null){
            outNmae="?";
        }
        return outNmae;
    }
    public  HashList<String, String> getHashList() {
        return hashList;
    }



}
