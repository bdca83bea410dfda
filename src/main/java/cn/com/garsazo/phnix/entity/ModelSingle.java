/*
 * Holds one device parameter: its register number, name, unit, limits, current value and an
 * optional list of choices. Values arrive from the device through setValue. getValueShown formats
 * them for display, and getValueSend turns them back into device form. The choice list is built by
 * one of the initArrayForSelect overloads. For TypeString values that list must be filled before
 * setValue or getValueSend, because both look the value up by its position in it. Temperatures are
 * stored in Celsius and converted to Fahrenheit when displayed with Celsius off.
 */
package cn.com.garsazo.phnix.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelSingle implements Serializable
{
    private static final long serialVersionUID = -4223048923824867669L;
    /** Register number of parameter **/
    public String             number             = "--";
    /** Parameter name **/
    public String             name               = "--";
    /** Parameter value **/
    public String             value              = "--";
    /** Unit of Parameter **/
    public String             unit               = "";
    /** Max limit value **/
    public float              maxLimit           = 0;
    /** min limit value **/
    public float              minLimit           = 0;

    public MODETYPE           mModelType         = MODETYPE.ParameterTypeDefault;

    public VALUETYPE          mValueType         = VALUETYPE.TypeDefault;

    public ArrayList<String>  arrayForSelect     = new ArrayList<String>();
    /** Registers whose values are converted to Fahrenheit without the 32 degree offset **/
    public static String      specialCategory    = "E02R04R05R06R07";

    public void reset()
    {
        number = "--";
        name = "--";
        value = "--";
        unit = "";
        arrayForSelect.clear();
    }

    public String getValueShown()
    {
        String result;
        // The "--" placeholder is returned as it is, without a unit, so an unset value never
        // reaches Double.valueOf.
        if (value.equals("--"))
        {
            result = value;
        }
        else if (AModelFactory.isCelsius)
        {
            result = value + unit;
        }
        else if (mValueType == VALUETYPE.TypeTemperature)
        {
            // Example: value "20" shows as 36 for a listed register and as 68 otherwise; a
            // non-numeric value throws NumberFormatException here.
            if (specialCategory.indexOf(number) != -1)
            {
                result = C2FSpecial(Double.valueOf(value)) + unit;
            }
            else
            {
                result = C2F(Double.valueOf(value)) + unit;
            }
        }
        else
        {
            result = value + unit;
        }
        return result;
    }

    /**
     * Converts the stored value into what the device expects; for TypeDefault it logs an error and
     * returns null.
     */
    public String getValueSend()
    {
        String result = null;
        if (mValueType == VALUETYPE.TypeString)
        {
            // Sends the position of the value in the choice list; a value not in the list sends
            // "-1".
            result = String.valueOf(arrayForSelect.indexOf(value));
        }
        else if (mValueType == VALUETYPE.TypeOpen)
        {
            // Integer division, so "125" sends "12"; a non-numeric value throws
            // NumberFormatException.
            result = String.valueOf((Integer.valueOf(value) / 10));
        }
        else if (mValueType == VALUETYPE.TypeTemperature)
        {
            // Example: "25" becomes 25*2+60 = 110; any fraction left after doubling is truncated.
            result = String.valueOf(temperatureDataToSend(value));
        }
        else if (mValueType == VALUETYPE.TypeTime)
        {
            result = value;
        }
        else if (mValueType == VALUETYPE.TypeDefault)
        {
            Log.e(null, "**********************************");
            Log.e(null, "**Error not set model valuetype***");
            Log.e(null, "**********************************");
        }
        return result;
    }

    public void initArrayForSelect()
    {
        arrayForSelect.clear();
        arrayForSelect.add("--");
    }

    /**
     * Rebuilds the list as temperature choices and sets unit to match the chosen scale.
     */
    public void initArrayForSelect(float min, float max, float exact, boolean isCelsius)
    {
        arrayForSelect.clear();
        if (isCelsius)
        {
            unit = "°C";
            // Example: min 16, max 18, exact 0.5 gives "16.0°C" through "18.0°C", five entries.
            for (float i = min; i <= max; i += exact)
            {
                arrayForSelect.add(String.valueOf(i) + unit);
            }
        }
        else
        {
            unit = "°F";
            float temp;
            int i;
            // In Fahrenheit the list steps one whole degree between the converted bounds and exact
            // is not used: 16 to 18 gives 61 to 64 for ordinary registers and 28 to 32 for special
            // ones.
            if (specialCategory.indexOf(number) != -1)
            {
                for (i = C2FSpecial(min), temp = C2FSpecial(max); i <= temp; i += 1)
                    arrayForSelect.add(String.valueOf(i) + unit);
            }
            else
            {
                for (i = C2F(min), temp = C2F(max); i <= temp; i += 1)
                    arrayForSelect.add(String.valueOf(i) + unit);
            }
        }
    }

    public void initArrayForSelect(int min, int max, int exact)
    {
        arrayForSelect.clear();
        for (int i = min; i <= max; i += exact)
        {
            arrayForSelect.add(String.valueOf(i) + unit);
        }

    }

    public void initArrayForSelect(String[] value)
    {
        arrayForSelect.clear();
        for (String string : value)
        {
            arrayForSelect.add(string);
        }
    }

    public void setValue(String deviceData)
    {
        int temp;
        if (mValueType == VALUETYPE.TypeString)
        {
            // A non-numeric deviceData throws NumberFormatException; an index outside the list
            // stores the error marker below instead.
            temp = Integer.valueOf(deviceData);
            if ((temp < arrayForSelect.size()) && (temp > -1))
            {
                value = arrayForSelect.get(temp);
            }
            else
            {
                value = "ERROR*VALUE";
            }
        }
        else
        {
            value = deviceData;
        }
    }

    // Change celsius to fahrenheit
    private int C2F(double values)
    {
        // Rounds to nearest: 20.5 gives 68.9, shown as 69.
        return (int) Math.round(values * 9 / 5 + 32);
    }

    // Change celsius to fahrenheit for special category data
    private int C2FSpecial(double values)
    {
        // Truncates rather than rounds and adds no 32 offset: 20 gives 36, 20.5 gives 36.9, kept
        // as 36.
        return (int) (values * 9 / 5);
    }

    // Encode a temperature value for sending to the device
    private int temperatureDataToSend(String value)
    {
        return (int) (Double.valueOf(value) * 2 + 60);
    }
    public enum MODETYPE
    {
        ParameterTypeD,
        ParameterTypeE,
        ParameterTypeF,
        ParameterTypeH,
        ParameterTypeP,
        ParameterTypeR,
        ParameterTypeSTO,
        ParameterTypeDefault
    }

    public enum VALUETYPE
    {
        TypeTemperature,
        TypeTime,
        TypeString,
        TypeOpen,
        TypeDefault
    }
}
