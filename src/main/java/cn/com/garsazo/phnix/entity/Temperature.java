package cn.com.garsazo.phnix.entity;

/**
 * @Description 内盘和外盘的温度数据
 */
public class Temperature
{

    /**
     * 日志
     */
    private static final String TAG = "Temperature";

    //内外盘数据
    //内盘
    private double[]            doubleIn;
    //外盘
    private double[]            doubleOut;

    /**
     *@Description get 内盘数据
     */
    public double[] getDoubleIn()
    {
        // Returns null until a setter has been called.
        return doubleIn;
    }
    /**
     *@Description set 内盘数据
     */
    public void setDoubleIn(double[] doubleIn)
    {
        // The caller's array is kept rather than copied, so later changes to it show up in what
        // the getters return.
        this.doubleIn = doubleIn;
    }
    /**
     *@Description get 外盘数据
     */
    public double[] getDoubleOut()
    {
        return doubleOut;
    }
    /**
     *@Description set 外盘数据
     */
    public void setDoubleOut(double[] doubleOut)
    {
        this.doubleOut = doubleOut;
    }

}
