/*
 * Holds the names of four custom permissions, each prefixed with the app package, as string
 * constants so code can refer to them by field.
 */
package com.elrania.credit;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.elrania.credit.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.elrania.credit.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.elrania.credit.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.elrania.credit.permission.PUSH_WRITE_PROVIDER";
    }
}
