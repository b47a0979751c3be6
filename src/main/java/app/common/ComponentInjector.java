package app.common;

import app.floating.ComponentRegistry;

/**
 * Holds one shared ComponentRegistry reference, left null until assigned.
 */
public class ComponentInjector {


    public ComponentRegistry manager;

    public static class ManagerHolder{
        public static final ComponentInjector instance=new ComponentInjector();
    }


}
