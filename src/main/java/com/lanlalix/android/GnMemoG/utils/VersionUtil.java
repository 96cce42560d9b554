package com.lanlalix.android.GnMemoG.utils;

public class VersionUtil {
    /**
     * Returns -1, 0 or 1. "1.2" vs "1.10" gives -1 because the parts compare as numbers. "1.2" vs
     * "1.2.0" gives -1 because the longer version wins.
     */
    public static int versionCompare(String str1, String str2)
    {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        // 두 버전이 같은 부분을 비교한다.
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i]))
        {
            i++;
        }
        // 버전이 같은 부분까지 같은 자리 숫자가 있을 때,
        // 숫자가 다르면 그 값을 반환하고, 같으면 길이를 비교한다.
        if (i < vals1.length && i < vals2.length)
        {
            // Only the first differing part is parsed, and a non-numeric part there throws
            // NumberFormatException.
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        }
        // 버전의 길이만 다를 때,
        else
        {
            return Integer.signum(vals1.length - vals2.length);
        }
    }
}
