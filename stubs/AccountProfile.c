/*
 * AccountProfile.c
 *
 * Stand-in for the Windows native library AccountProfile (AccountProfile.dll),
 * which holds the NT account profiles and their dialog. It implements the four
 * natives of cockpit.accounts.ProfileTableWindows on any JNI platform, so the
 * Windows path of the profile table can run here.
 *
 * The profile store is the text file named by the environment variable
 * ACCOUNT_PROFILES: one profile a line, tab-separated:
 *   alias  hostname  username  password_prompt (1 or 0)  password (may be empty)
 * No variable, or no such file: no profiles. The dialog is played on the
 * terminal: the aliases are listed on stderr and one line is read from stdin.
 */

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FIELDS 5
#define LINE_SIZE 1024

/* Read the next profile of the store into line, and point field[] at its
 * five fields (a missing field is empty). Returns 0 at the end of the store. */

static int
next_profile( FILE *store, char *line, char *field[FIELDS] )
{
    int i;
    char *p;

    if ( store == NULL || fgets( line, LINE_SIZE, store ) == NULL )
        return 0;

    line[strcspn( line, "\r\n" )] = '\0';
    p = line;
    for ( i = 0; i < FIELDS; i++ )
    {
        field[i] = p;
        p += strcspn( p, "\t" );
        if ( *p != '\0' )
            *p++ = '\0';
    }
    return 1;
}

static FILE *
open_store( void )
{
    const char *path = getenv( "ACCOUNT_PROFILES" );

    return path == NULL ? NULL : fopen( path, "r" );
}

/* Find the profile at index, or the one named alias when alias is not NULL,
 * and fill line and field[] with it. Returns 1 when found. */

static int
find_profile( int index, const char *alias, char *line, char *field[FIELDS] )
{
    FILE *store = open_store();
    int i, found = 0;

    for ( i = 0; !found && next_profile( store, line, field ); i++ )
        found = alias == NULL ? i == index : strcmp( field[0], alias ) == 0;

    if ( store != NULL )
        fclose( store );
    return found;
}

static void
set_string( JNIEnv *env, jobject profile, const char *name, const char *value )
{
    jclass cls = (*env)->GetObjectClass( env, profile );
    jfieldID id = (*env)->GetFieldID( env, cls, name, "Ljava/lang/String;" );

    (*env)->SetObjectField( env, profile, id, (*env)->NewStringUTF( env, value ) );
}

static void
fill_profile( JNIEnv *env, jobject profile, char *field[FIELDS] )
{
    jclass cls = (*env)->GetObjectClass( env, profile );

    set_string( env, profile, "alias", field[0] );
    set_string( env, profile, "hostname", field[1] );
    set_string( env, profile, "username", field[2] );
    (*env)->SetBooleanField( env, profile,
                             (*env)->GetFieldID( env, cls, "password_prompt", "Z" ),
                             atoi( field[3] ) != 0 );
    set_string( env, profile, "password", field[4] );
}

JNIEXPORT jint JNICALL
Java_cockpit_accounts_ProfileTableWindows_EnumerateProfileAliases(
    JNIEnv *env, jobject self, jobjectArray aliases )
{
    FILE *store = open_store();
    char line[LINE_SIZE];
    char *field[FIELDS];
    jint count = 0;
    jsize size = aliases == NULL ? 0 : (*env)->GetArrayLength( env, aliases );

    while ( next_profile( store, line, field ) )
    {
        if ( count < size )
            (*env)->SetObjectArrayElement( env, aliases, count,
                                           (*env)->NewStringUTF( env, field[0] ) );
        count++;
    }

    if ( store != NULL )
        fclose( store );
    return count;
}

JNIEXPORT jboolean JNICALL
Java_cockpit_accounts_ProfileTableWindows_GetProfileByIndex(
    JNIEnv *env, jobject self, jint index, jobject profile )
{
    char line[LINE_SIZE];
    char *field[FIELDS];

    if ( !find_profile( index, NULL, line, field ) )
        return JNI_FALSE;
    fill_profile( env, profile, field );
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_cockpit_accounts_ProfileTableWindows_GetProfileByAlias(
    JNIEnv *env, jobject self, jstring alias, jobject profile )
{
    char line[LINE_SIZE];
    char *field[FIELDS];
    const char *name = (*env)->GetStringUTFChars( env, alias, NULL );
    int found = find_profile( -1, name, line, field );

    (*env)->ReleaseStringUTFChars( env, alias, name );
    if ( !found )
        return JNI_FALSE;
    fill_profile( env, profile, field );
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_cockpit_accounts_ProfileTableWindows_DoProfileDialog(
    JNIEnv *env, jobject self, jobjectArray last_alias )
{
    FILE *store = open_store();
    char line[LINE_SIZE];
    char answer[LINE_SIZE];
    char *field[FIELDS];

    fprintf( stderr, "Account profiles:\n" );
    while ( next_profile( store, line, field ) )
        fprintf( stderr, "  %s\n", field[0] );
    if ( store != NULL )
        fclose( store );
    fprintf( stderr, "Profile alias: " );
    fflush( stderr );

    if ( fgets( answer, sizeof answer, stdin ) == NULL )
        return JNI_FALSE;
    answer[strcspn( answer, "\r\n" )] = '\0';
    if ( answer[0] == '\0' || !find_profile( -1, answer, line, field ) )
        return JNI_FALSE;

    (*env)->SetObjectArrayElement( env, last_alias, 0,
                                   (*env)->NewStringUTF( env, answer ) );
    return JNI_TRUE;
}
