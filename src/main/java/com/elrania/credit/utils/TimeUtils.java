package com.elrania.credit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeUtils {

    /**
     * The time to the second followed by a random number under 1000, e.g. "20190311142530417".
     */
    public static String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        return time + new Random().nextInt(1000);
    }
}
