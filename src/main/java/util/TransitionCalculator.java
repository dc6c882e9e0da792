/*
 * Maps elapsed time to an eased value scaled so the end value becomes 1, rising from
 * startValue/endValue to 1 over timeStep units counted from the first calculateValue call, along a
 * quadratic ease-in or its mirrored ease-out.
 */
package util;

public class TransitionCalculator
{

    public static final int FUNCTION_SQUARE_TIME = 0;
    public static final int FUNCTION_INV_SQUARE_TIME = 1;

    public long finalTime = 0;
    public long startTime = 0;
    public long timeStep = 0;
    public float startValue = 0;
    public float constantDiff = 0;
    public int function=0;

    /**
     * Example: start 5 and end 10 store startValue 0.5 and constantDiff 0.5.
     */
    public TransitionCalculator(float startValue, float endValue,
                                int function, long timeStep)
    {
        this.startValue = startValue/endValue;
        this.constantDiff = (endValue-startValue)/endValue;
        this.function = function;
        this.timeStep = timeStep;
    }

    public float calculateValue(long time)
    {
        // A finalTime of 0 means "not started", so the time passed on the first call fixes the
        // window.
        if (finalTime==0)
        {
            finalTime = time+timeStep;
            startTime = time;
        }

        // With the example above and timeStep 1000, halfway through v is 0.5, giving 0.625 for the
        // square function and 0.875 for the inverse one.
        final float v = ((float)(timeStep-(finalTime-time)))/((float)timeStep);

        if (time>finalTime)
        {
            return 1;
        }
        switch(function)
        {
            case FUNCTION_INV_SQUARE_TIME:
                return ((1-(1-v)*(1-v))*constantDiff)+startValue;
            default:
                return (v*v*constantDiff)+startValue;
        }

    }

}
