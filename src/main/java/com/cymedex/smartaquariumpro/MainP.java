/*
 * Draws a random four-character tag when constructed and saves it in preferences under "random",
 * replacing any earlier tag.
 */
package com.cymedex.smartaquariumpro;

import android.content.Context;

import com.cymedex.smartaquariumpro.utils.ShareUtils;

import java.util.Random;

public class MainP {
    public String randomValue;
    private Context context;
    private int random;


    public MainP(Context context) {
        this.context = context;
        random = getNum(1000);
        // getNum(1000) gives 0 to 999, and %04d pads it, so 7 becomes "0007".
        randomValue = String.format("%04d", random);
        ShareUtils.put(context, "random", randomValue);
    }

    /**
     * 获取随机数
     */
    public int getNum(int end) {
        // A non-positive end returns 0 without drawing.
        int randomNum = 0;
        if (end > 0) {
            Random rand = new Random();
            randomNum = rand.nextInt(end);
        }
        return randomNum;
    }
}
