/*
 * Supplies two sort orders from one lazily made, synchronized shared instance: conversations with
 * pinned ones first, then newest message first; and friend groups by index letter, non-letter
 * indexes last, then by name. Each comparator is built once and the same object is returned on
 * every call.
 */
package com.drasarel.chat.manager;

import com.drasarel.chat.single.bean.SessionBean;
import com.drasarel.group.GroupBean;

import java.util.Comparator;

/**
 * The orders of the chat and group lists.
 */
public class ComparatorUtil {

    private static ComparatorUtil sInstance;

    public static synchronized ComparatorUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ComparatorUtil();
        }
        return sInstance;
    }

    private final Comparator<SessionBean> chatComparator = new Comparator<SessionBean>() {
        @Override
        public int compare(SessionBean lhs, SessionBean rhs) {
            if (lhs.getIsTop() != rhs.getIsTop()) {
                // Only isTop 1 counts as pinned; two different values where neither is 1 compare
                // equal, without looking at the time.
                return lhs.getIsTop() == 1 ? -1 : (rhs.getIsTop() == 1 ? 1 : 0);
            }
            // Arguments are swapped so the later time sorts first, e.g. 200 before 100.
            return compareLong(rhs.getMsgTime(), lhs.getMsgTime());
        }
    };

    private final Comparator<GroupBean> groupBeanComparator = new Comparator<GroupBean>() {
        @Override
        public int compare(GroupBean lhs, GroupBean rhs) {
            String a = lhs.getPinYin();
            String b = rhs.getPinYin();
            // getPinYin must not be null here; an empty index counts as non-letter.
            boolean aOther = !isLetter(a);
            boolean bOther = !isLetter(b);
            if (aOther != bOther) {
                // A letter index sorts before any other, e.g. "B" before "#".
                return aOther ? 1 : -1;
            }
            int flag = a.compareTo(b);
            if (flag == 0) {
                String an = lhs.getName() == null ? "" : lhs.getName();
                String bn = rhs.getName() == null ? "" : rhs.getName();
                flag = an.compareTo(bn);
            }
            return flag;
        }
    };

    /**
     * Conversations: pinned ones (isTop 1) first, then the newest message first.
     */
    public Comparator<SessionBean> getChatComparator() {
        return chatComparator;
    }

    /**
     * Friend groups by index letter A-Z, names under other letters ("#") last, then by name.
     */
    public Comparator<GroupBean> getGroupBeanComparator() {
        return groupBeanComparator;
    }

    private static boolean isLetter(String s) {
        return s.length() > 0 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z';
    }

    private static int compareLong(long a, long b) {
        // Compares directly instead of subtracting, so far-apart times can't overflow an int
        // result.
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
