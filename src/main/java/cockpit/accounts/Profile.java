/*
 * Holds one account profile: an alias plus host, user and password details. ProfileTableWindows
 * passes an instance to its native lookups through these public fields and returns it when the
 * lookup succeeds.
 */
package cockpit.accounts;

//
// Profile
//
// This class stores a profile entry.
//

public class Profile
    {
        
        public String
            alias;
        
        public String
            hostname;
        
        public String
            username;
        
        public boolean
            password_prompt;
        
        public String
            password;
        
        public
        Profile()
            {
                // The no-argument form leaves every string null and sets password_prompt to true.
                this( null, null, null, true, null );
            }
        
        public
        Profile( String alias_in, String hostname_in, String username_in,
                 boolean password_prompt_in, String password_in )
            {
                alias = alias_in;
                hostname = hostname_in;
                username = username_in;
                password_prompt = password_prompt_in;
                password = password_in;
            }

    }
