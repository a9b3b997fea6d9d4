/*
 * Fallback ProfileTable for every non-Windows platform, including unrecognised ones, where no
 * profiles exist: each query reports nothing and the dialog never runs.
 */
package cockpit.accounts;

//
// ProfileTableUnix
//
// This class supplies a set of no-op functions for the unix accounts.
//

public class ProfileTableUnix
    extends ProfileTable
    {
        // --- public methods ---

        public
        ProfileTableUnix()
            {
            }
        
        public boolean
        profilesAvailable()
            {
                return false;
            }
        
        public String[] 
        getProfileAliases()
            {
                // Returns an empty array rather than null, so callers can loop over the aliases
                // without a null check.
                return new String[0];
            }
        
        public Profile
        getProfile( int i )
            {
                return null;
            }
        
        public Profile
        getProfile( String alias )
            {
                return null;
            }

        public boolean
        doProfileDialog( Profile[] last_profile )
            {
                // Returning false leaves last_profile untouched.
                return false;
            }

    }
