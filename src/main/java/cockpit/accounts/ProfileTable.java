package cockpit.accounts;

//
// ProfileTable
//
// Encapsulates the Windows NT profile dialog, but supplies a no-op
// implementation on unix.
//
//

public abstract class ProfileTable
    {

        // --- static members ---

        private static ProfileTable
            profile_table = null;

        // --- static functions ---

        // getProfileTable
        //
        // Returns the static instance of this singleton class.  If we're on
        // a Microsoft OS, then return the static instance of
        // ProfileTableWindows.  Otherwise, return the static instance of
        // ProfileTableUnix, which just supplies null implementations of
        // everything.
    
        public static ProfileTable
        getProfileTable()
            {

                // Created on the first call and reused on every later call.
                if ( profile_table != null )
                    return profile_table;

                int
                    os_type = OSType.getOSType();

                // UNIX and UNKNOWN both fall through to ProfileTableUnix.
                if ( ( os_type == OSType.WINNT ) ||
                     ( os_type == OSType.WIN95 ) )
                    {
                        // The native library loads only when ProfileTableWindows is first
                        // initialized, so it is never loaded on other systems.
                        profile_table = new ProfileTableWindows();
                    }

                else
                    {
                        profile_table = new ProfileTableUnix();
                    }

                return profile_table;

            }

        // --- public methods ---

        public abstract boolean
        profilesAvailable();
    
        public abstract String[] 
        getProfileAliases();
    
        public abstract Profile
        getProfile( int i );
    
        public abstract Profile
        getProfile( String alias );

        /**
         * last_profile is an out-parameter; element 0 receives the chosen profile.
         */
        public abstract boolean
        doProfileDialog( Profile[] last_profile );

    }
