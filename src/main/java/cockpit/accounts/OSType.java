/*
 * Classifies the running platform by reading the os.name system property and returning one of the
 * integer codes declared here; getProfileTable uses the result to choose between the Windows and
 * Unix profile tables.
 */
package cockpit.accounts;

//
// OSType
//
// Determine OS type.
//

class OSType
    {

        public static final int MIN = 1;
        public static final int WIN95 = 1;
        public static final int WINNT = 2;
        public static final int UNIX = 3;
        public static final int MAX = 4;

        public static final int UNKNOWN = -1;

        public static int
        getOSType()
            {

                String
                    os_name;

                os_name = System.getProperty( "os.name" );

                // This runs before the Windows prefix test because "Windows 95" also starts with
                // "Windows" and would otherwise come back as WINNT.
                if (os_name.compareTo( "Windows 95" ) == 0)
                    {
                        return WIN95;
                    }

                if (os_name.startsWith( "Windows" ))
                    {
                        return WINNT;
                    }

                if ( ( os_name.compareTo( "Digital Unix" ) == 0 ) ||
                     ( os_name.compareTo( "Linux" ) == 0 ) ||
                     ( os_name.compareTo( "Solaris" ) == 0 ) )
                    {
                        return UNIX;
                    }

                // getProfileTable treats UNKNOWN like UNIX and picks the no-op table.
                return UNKNOWN;

            }

    }
