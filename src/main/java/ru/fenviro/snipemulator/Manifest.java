package ru.fenviro.snipemulator;

/**
 * Permission names this app declares, as string constants.
 */
public final class Manifest {
    public static final class permission {
        /**  
         * Allows access to the flashlight 
         * <p>Protection level: normal
         */
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
