/*
 * Holds the string keys used to read config entries and intent extras across AppDNA, for example
 * CONFIG_PATH, the extra that carries a config path to AppDnaActivity.
 */
package com.mirotor.appdna;

/**
 * Some globally accessible constants for AppDNA
 * 
 */
public interface AppDnaConstants {
    public final static String TYPE_KEY = "type";
    public final static String VIEW_TARGET_KEY = "viewTargetName";
    /**
     * ROOT_VIEW_KEY is read from the top of the config by the startup activity, while ROOT_TARGET,
     * which has the same value, names the view target used by installView.
     */
    public final static String ROOT_VIEW_KEY = "rootView";
    public final static String PARAM_KEY = "params";
    public final static String INVOKER_PATH = "invokerPath";
    public final static String SELECT_PATH_KEY = "selectPath";
    public final static String VIEW_TYPE_KEY = "viewType";
    public final static String ACTION_PATH = "actionPath";
    public final static String ACTION_KEY = "action";
    /**
     * Holds the same string as SELECT_PATH_KEY, so either constant reads the same entry.
     */
    public final static String SELECT_PATH = "selectPath";
    public final static String CONFIG_PATH = "configPath";
    public final static String MODEL_PATH = "modelPath";
    public final static String DYNAMIC_STATE = "dynamicHandlerState";
    public final static String MUTATION_SUFFIX = ".mutation";
    public final static String PARAMETERS_SUFFIX = ".parameters";
 
    public static final String AD_KEY = "adKey";
    public static final String ROOT_TARGET = "rootView";

}
