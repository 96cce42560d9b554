/*
 * Gson target for a JSON object with a string array named list.
 */
package com.lanlalix.android.GnMemoG.version;

import java.util.List;

public class ResultVersion {
    public List<String> list;
}
