/*
 * Keeps two daily timers, each with an on event and an off event that can be enabled separately,
 * and works out which enabled event comes next. getTimeLeft takes the hour and minute of the given
 * date and measures the minutes until each enabled event, wrapping past times to the next day. It
 * keeps the smallest and records in timerStatus whether that event switches the device on or off,
 * or that no timer is enabled. getTimeTips turns that status into a localized message, so it
 * depends on getTimeLeft running first, as the two-argument getTimeLeft arranges.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.Date;

public class ModelTime
{

    /**
     * Values held in timerStatus: the next event turns the device on, turns it off, or no event is
     * enabled; code only compares against them for equality.
     */
    public static final int TIMER_DEVICEON = 17;
    public static final int TIMER_DEVICEOFF = 19;
    public static final int TIMER_OFF = 23;

    /**
     * Starts at 0, which matches none of the constants, so getTimeTips gives the not-working text
     * until getTimeLeft has set it.
     */
    private int             timerStatus    = 0;
    /**
     * Minutes in a day; added to times already past today, and used as the "nothing found" start
     * value of the minimum.
     */
    private final int       DAYMINUTE      = 24 * 60;

    private boolean         isTimerNO1_ON;
    private int             timerNO1_ON_Hour;
    private int             timerNO1_ON_Minute;

    private boolean         isTimerNO1_OFF;
    private int             timerNO1_OFF_Hour;
    private int             timerNO1_OFF_Minute;

    private boolean         isTimerNO2_ON;
    private int             timerNO2_ON_Hour;
    private int             timerNO2_ON_Minute;

    private boolean         isTimerNO2_OFF;
    private int             timerNO2_OFF_Hour;
    private int             timerNO2_OFF_Minute;

    private StringBuffer    mStringBuffer  = new StringBuffer();

    public ModelTime()
    {

    }

    public String getNO1_ONTime()
    {
        return getTime(timerNO1_ON_Hour, timerNO1_ON_Minute);
    }

    public String getNO1_OFFTime()
    {
        return getTime(timerNO1_OFF_Hour, timerNO1_OFF_Minute);
    }

    public String getNO2_ONTime()
    {
        return getTime(timerNO2_ON_Hour, timerNO2_ON_Minute);
    }

    public String getNO2_OFFTime()
    {
        return getTime(timerNO2_OFF_Hour, timerNO2_OFF_Minute);
    }

    /**
     * Returns the time until the next enabled event as HH:MM, or "--:--" when none is enabled, and
     * updates timerStatus as a side effect.
     */
    public String getTimeLeft(Date nowDate)
    {
        int hourNow = nowDate.getHours();
        int minuteNow = nowDate.getMinutes();
        String timeText;

        // Slots stay 0 for disabled events, but the second pass reads only enabled slots, so those
        // zeros never take part in the minimum.
        int[] arrayTimeLeft = new int[4];
        int tempTimeLeft = DAYMINUTE;
        if (isTimerNO1_ON)
        {
            arrayTimeLeft[0] = timeMinuteLeft(timerNO1_ON_Hour, timerNO1_ON_Minute, hourNow,
                minuteNow);
        }
        if (isTimerNO1_OFF)
        {
            arrayTimeLeft[1] = timeMinuteLeft(timerNO1_OFF_Hour, timerNO1_OFF_Minute, hourNow,
                minuteNow);
        }
        if (isTimerNO2_ON)
        {
            arrayTimeLeft[2] = timeMinuteLeft(timerNO2_ON_Hour, timerNO2_ON_Minute, hourNow,
                minuteNow);
        }
        if (isTimerNO2_OFF)
        {
            arrayTimeLeft[3] = timeMinuteLeft(timerNO2_OFF_Hour, timerNO2_OFF_Minute, hourNow,
                minuteNow);
        }

        // Each call keeps the smaller value and changes timerStatus only for a strictly smaller
        // one, so on a tie the event checked first keeps the status. Example at 22:30: NO1 on at
        // 06:00 gives 450 minutes and NO1 off at 23:00 gives 30, so the result is "00:30" with
        // TIMER_DEVICEOFF.
        if (isTimerNO1_ON)
        {
            tempTimeLeft = getMinNumIn2Number(tempTimeLeft, arrayTimeLeft[0], TIMER_DEVICEON);
        }
        if (isTimerNO1_OFF)
        {
            tempTimeLeft = getMinNumIn2Number(tempTimeLeft, arrayTimeLeft[1], TIMER_DEVICEOFF);
        }
        if (isTimerNO2_ON)
        {
            tempTimeLeft = getMinNumIn2Number(tempTimeLeft, arrayTimeLeft[2], TIMER_DEVICEON);
        }
        if (isTimerNO2_OFF)
        {
            tempTimeLeft = getMinNumIn2Number(tempTimeLeft, arrayTimeLeft[3], TIMER_DEVICEOFF);
        }
        // With hours 0-23 and minutes 0-59, each enabled event gives 0 to 1439 minutes, so the
        // start value survives only when no event is enabled.
        if (tempTimeLeft == DAYMINUTE)
        {
            timeText = "--:--";
            timerStatus = TIMER_OFF;
        }
        else
        {
            int tempHour = tempTimeLeft / 60;
            int tempMinute = tempTimeLeft % 60;
            timeText = getTime(tempHour, tempMinute);
        }
        return timeText;
    }

    public String[] getTimeLeft(Context context, Date nowDate)
    {
        // Array elements are evaluated left to right, so getTimeLeft refreshes timerStatus before
        // getTimeTips reads it.
        String[] value = new String[]
        {
            getTimeLeft(nowDate), getTimeTips(context)
        };
        return value;
    }

    /**
     * Returns null whenever context is null, whatever the status.
     */
    private String getTimeTips(Context context)
    {
        String tips = null;
        if (TIMER_DEVICEON == timerStatus)
        {
            if (context != null)
            {
                tips = context.getResources().getString(R.string.txt_timeron_lefttime);
            }
        }
        else if (TIMER_DEVICEOFF == timerStatus)
        {
            if (context != null)
            {
                tips = context.getResources().getString(R.string.txt_timeroff_lefttime);
            }
        }
        else
        {
            if (context != null)
            {
                tips = context.getResources().getString(R.string.txt_timernoworking);
            }
        }
        return tips;
    }

    /**
     * A timer counts as active if either its on or its off event is enabled.
     */
    public boolean getTimerNO1Status()
    {
        return isTimerNO1_ON || isTimerNO1_OFF;
    }

    public boolean getTimerNO2Status()
    {
        return isTimerNO2_ON || isTimerNO2_OFF;
    }

    private int getMinNumIn2Number(int num1, int num2, int timerstatus)
    {
        // num1 is the running minimum and num2 the candidate; callers must keep that order, since
        // the status is taken from the candidate when it wins.
        int result = num2;
        if (num1 > num2)
        {
            timerStatus = timerstatus;
        }
        else
        {
            result = num1;
        }
        return result;
    }

    private int timeMinuteLeft(int hour, int minute, int hourNow, int minuteNow)
    {
        // An event at the current minute gives 0, not a full day. Example: event 06:00 at 22:30
        // gives (6-22)*60+(0-30) = -990, plus 1440 = 450.
        int minuteLeft = (hour - hourNow) * 60 + (minute - minuteNow);
        if (minuteLeft < 0)
        {
            minuteLeft = minuteLeft + DAYMINUTE;
        }
        return minuteLeft;
    }

    private String getTime(int hour, int minute)
    {
        // Clears the one shared buffer first; toString returns a separate String, so later calls
        // don't alter earlier results.
        mStringBuffer.delete(0, mStringBuffer.length());
        mStringBuffer.append(dealUnit(hour));
        mStringBuffer.append(":");
        mStringBuffer.append(dealUnit(minute));
        return mStringBuffer.toString();
    }

    private String dealUnit(int value)
    {
        // Pads single digits to two places: 5 gives "05", 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Plain accessors for the four events; changing them does not touch timerStatus until
     * getTimeLeft runs again.
     */
    public boolean isTimerNO1_ON()
    {
        return isTimerNO1_ON;
    }

    public void setTimerNO1_ON(boolean isTimerNO1_ON)
    {
        this.isTimerNO1_ON = isTimerNO1_ON;
    }

    public int getTimerNO1_ON_Hour()
    {
        return timerNO1_ON_Hour;
    }

    public void setTimerNO1_ON_Hour(int timerNO1_ON_Hour)
    {
        this.timerNO1_ON_Hour = timerNO1_ON_Hour;
    }

    public int getTimerNO1_ON_Minute()
    {
        return timerNO1_ON_Minute;
    }

    public void setTimerNO1_ON_Minute(int timerNO1_ON_Minute)
    {
        this.timerNO1_ON_Minute = timerNO1_ON_Minute;
    }

    public boolean isTimerNO1_OFF()
    {
        return isTimerNO1_OFF;
    }

    public void setTimerNO1_OFF(boolean isTimerNO1_OFF)
    {
        this.isTimerNO1_OFF = isTimerNO1_OFF;
    }

    public int getTimerNO1_OFF_Hour()
    {
        return timerNO1_OFF_Hour;
    }

    public void setTimerNO1_OFF_Hour(int timerNO1_OFF_Hour)
    {
        this.timerNO1_OFF_Hour = timerNO1_OFF_Hour;
    }

    public int getTimerNO1_OFF_Minute()
    {
        return timerNO1_OFF_Minute;
    }

    public void setTimerNO1_OFF_Minute(int timerNO1_OFF_Minute)
    {
        this.timerNO1_OFF_Minute = timerNO1_OFF_Minute;
    }

    public boolean isTimerNO2_ON()
    {
        return isTimerNO2_ON;
    }

    public void setTimerNO2_ON(boolean isTimerNO2_ON)
    {
        this.isTimerNO2_ON = isTimerNO2_ON;
    }

    public int getTimerNO2_ON_Hour()
    {
        return timerNO2_ON_Hour;
    }

    public void setTimerNO2_ON_Hour(int timerNO2_ON_Hour)
    {
        this.timerNO2_ON_Hour = timerNO2_ON_Hour;
    }

    public int getTimerNO2_ON_Minute()
    {
        return timerNO2_ON_Minute;
    }

    public void setTimerNO2_ON_Minute(int timerNO2_ON_Minute)
    {
        this.timerNO2_ON_Minute = timerNO2_ON_Minute;
    }

    public boolean isTimerNO2_OFF()
    {
        return isTimerNO2_OFF;
    }

    public void setTimerNO2_OFF(boolean isTimerNO2_OFF)
    {
        this.isTimerNO2_OFF = isTimerNO2_OFF;
    }

    public int getTimerNO2_OFF_Hour()
    {
        return timerNO2_OFF_Hour;
    }

    public void setTimerNO2_OFF_Hour(int timerNO2_OFF_Hour)
    {
        this.timerNO2_OFF_Hour = timerNO2_OFF_Hour;
    }

    public int getTimerNO2_OFF_Minute()
    {
        return timerNO2_OFF_Minute;
    }

    public void setTimerNO2_OFF_Minute(int timerNO2_OFF_Minute)
    {
        this.timerNO2_OFF_Minute = timerNO2_OFF_Minute;
    }

}
