/*
 * Windows ProfileTable that delegates each query to native code in the AccountProfile library.
 * Lookups fill a fresh Profile, alias enumeration takes two passes, and the dialog's chosen alias
 * is resolved to a full Profile.
 */
package cockpit.accounts;

//
// ProfileTableWindows
//
// Encapsulates the Windows NT profile dialog.
//

public class ProfileTableWindows
    extends ProfileTable
    {

        // --- static initialization ---

        static
            {

                // If the library cannot be loaded, class initialisation throws
                // UnsatisfiedLinkError, so getProfileTable fails instead of returning a table.
                System.loadLibrary( "AccountProfile" );
            
            }

        // --- public methods ---

        public
        ProfileTableWindows()
            {
            }
        
        public boolean
        profilesAvailable()
            {
                return true;
            }
        
        public String[] 
        getProfileAliases()
            {

                int
                    count;

                String[]
                    aliases;

                // A call with no array only reports how many aliases exist.
                count = EnumerateProfileAliases( null );

                // With zero aliases the second native call is skipped and an empty array is
                // returned, never null.
                if ( count == 0 )
                    return new String[0];

                aliases = new String[count];

                count = EnumerateProfileAliases( aliases );

                return aliases;

            }
        
        public Profile
        getProfile( int index )
            {

                Profile
                    p = new Profile();

                // On a false result the Profile object is discarded and null is returned.
                if ( GetProfileByIndex( index, p ) == true )
                    return p;

                return null;

            }
        
        public Profile
        getProfile( String alias )
            {

                Profile
                    p = new Profile();

                if ( GetProfileByAlias( alias, p ) == true )
                    return p;

                return null;

            }

        public boolean
        doProfileDialog( Profile[] last_profile )
            {

                boolean
                    result;

                Profile
                    profile;

                // One-element array serving as an out parameter; the native dialog's alias is read
                // from element zero afterwards.
                String[]
                    last_alias = new String[1];

                result = DoProfileDialog( last_alias );

                if ( result == false )
                    return result;

                System.err.println( "last_alias = " + last_alias[0] );

                profile = getProfile( last_alias[0] );

                // The caller gets the chosen Profile through element zero of its array. It is null
                // if the alias lookup fails, even though true is returned.
                last_profile[0] = profile;

                return result;

            }

        // --- native methods ---

        private native boolean
        DoProfileDialog( String[] last_alias );
        
        private native int
        EnumerateProfileAliases( String[] aliases );
        
        private native boolean
        GetProfileByIndex( int index, Profile profile );
        
        private native boolean
        GetProfileByAlias( String alias, Profile profile );

    }
