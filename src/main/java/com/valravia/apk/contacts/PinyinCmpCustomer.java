package com.valravia.apk.contacts;

import com.valravia.apk.http.entity.CustomerEntity;
import com.valravia.apk.letterutils.CharacterParser;

import java.util.Comparator;

/**
 * 比较两个客户的拼音大小
 */
public class PinyinCmpCustomer implements Comparator<CustomerEntity> {

    @Override
    public int compare(final CustomerEntity cus1, final CustomerEntity cus2) {

        // A customer whose pinyin is "@" or "#" sorts before the others and ties with another such
        // customer; otherwise the sort letters of the names decide.
        if (!"@".equals(cus1.getPinyin()) && !"#".equals(cus1.getPinyin())) {
            if ("#".equals(cus2.getPinyin()) || "@".equals(cus2.getPinyin())) {
                // cus2为特殊字符时，排在cus1之前
                return 1;
            } else {
                String prefix1 = CharacterParser.getSortLetter(cus1.getName());
                String prefix2 = CharacterParser.getSortLetter(cus2.getName());
                return prefix1.compareTo(prefix2);
            }
        } else {
            return ("#".equals(cus2.getPinyin()) || "@".equals(cus2.getPinyin())) ? 0 : -1;
        }
    }
}
