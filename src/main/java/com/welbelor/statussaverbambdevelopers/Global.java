package com.welbelor.statussaverbambdevelopers;

import java.io.File;
import java.util.ArrayList;

/**
 * It is static, so it is null again once the process starts afresh.
 */
public class Global
{
    // the photo list that was tapped last, shown by ImageViewActivity
    public static ArrayList<File> GlobalfilesList;
}
