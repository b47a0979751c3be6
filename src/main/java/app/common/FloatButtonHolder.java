package app.common;

import app.floating.FloatButton;

/**
 * Holds one shared FloatButton reference, left null until assigned.
 */
public class FloatButtonHolder {


    public FloatButton floatButton;

    public static class SingletonHolder{
        /**
         * Built once, by class initialization, on first access to SingletonHolder.
         */
        public static final FloatButtonHolder instance=new FloatButtonHolder();
    }


}
