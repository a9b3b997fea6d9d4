/*
 * Fixed numbers shared by both ends of the protocol: byte sizes, version, message type codes,
 * property ids and the types their values arrive as, and code sets for platforms, project kinds,
 * file access, sync policy and timing, script use, server status, file types, mapping and
 * location. Fields of an interface are implicitly public static final, so none of these can be
 * reassigned.
 */
package cockpit;

public interface Constants
{


  // Byte size constants
  public static int BYTES_PER_CHAR   =  2;
  public static int BYTES_PER_SHORT  =  2;
  public static int BYTES_PER_INT    =  4;
  public static int BYTES_PER_LONG   =  8;
  public static int BYTES_PER_BYTE   =  1;

  // Version constants
  public static int ETIC_MAJOR_VERSION  = 1;
  public static int ETIC_MINOR_VERSION  = 0;

  // Message types
  public static int ETIC_MSGTYPE_NullMessage = 0;
  /**
   * Message type codes run from 0 to 14 in order.
   */
  public static int ETIC_MSGTYPE_StartSession = 1;
  public static int ETIC_MSGTYPE_EndSession = 2;
  public static int ETIC_MSGTYPE_DisplaySrc = 3;
  public static int ETIC_MSGTYPE_DisplayMsg = 4;
  public static int ETIC_MSGTYPE_TraceMsg = 5;
  public static int ETIC_MSGTYPE_SyncFiles = 6;
  public static int ETIC_MSGTYPE_SyncFilesAck = 7;
  public static int ETIC_MSGTYPE_LaunchDbg = 8;
  public static int ETIC_MSGTYPE_LaunchCmd = 9;
  public static int ETIC_MSGTYPE_Stop = 10;
  public static int ETIC_MSGTYPE_FileInProject = 11;
  public static int ETIC_MSGTYPE_FileInProjAck = 12;
  public static int ETIC_MSGTYPE_GetProp = 13;
  public static int ETIC_MSGTYPE_GetPropAck = 14;
  /**
   * Lies far outside the 0 to 14 range, so it cannot equal a defined type code.
   */
  public static int ETIC_MSGTYPE_Unknown = 57005;

  // Configuration constants
  public static int ETIC_PROTOCOL_VERSION = 256;
  public static String ETIC_DEFAULT_DEBUGGER = "";

  //Property ids
  public static int AccountAliasID = 0;
  /**
   * Property ids 0 to 19 go in a property request; EasyClientAdapter has one getter for each.
   */
  public static int ProjectPathID = 1;
  public static int UsingClearCaseID = 2;
  public static int ClearCaseViewID = 3;
  public static int ServerRootPathID = 4;
  public static int DesktopRootPathID = 5;
  public static int UsingSetupScriptID = 6;
  public static int SetupScriptPathID = 7;
  public static int RemoteTargetExecutableID = 8;
  public static int RemoteWorkingDirectoryID = 9;
  public static int ProgramArgumentsID = 10;
  public static int DynamicLibraryListID = 11;
  public static int UseDirectoryListID = 12;
  public static int WorkspaceNameID = 13;
  public static int ProjectNameID = 14;
  public static int ConfigurationNameID = 15;
  public static int SharedLibraryDirectoryListID = 16;
  public static int SetupScriptMechanismID = 17;
  public static int AccountPasswordID = 18;
  public static int RemoteDataFileDirectoryID = 19;

  // Property types
  public static int StringProperty = 1;
  /**
   * Property type codes start at 1, so a type of 0, as in a GetPropWaiter whose reply never set
   * it, matches none of them and makes EasyClientAdapter return its default.
   */
  public static int IntProperty = 2;
  public static int BoolProperty = 3;
  public static int StringListProperty = 4;

  // Operating systems and platforms
  public static int OS_UNIX    = 0;
  /**
   * OS and platform codes are separate sets that both start at 0, so a bare 0 means UNIX in
   * either.
   */
  public static int OS_WIN32   = 1;
  public static int PLATFORM_UNIX  = 0;
  public static int PLATFORM_INTEL  = 1;
  public static int PLATFORM_ALPHA  = 2;

  // Project type constants
  public static int PROJECT_EXECUTABLE     = 0;    
  // Build Executable: Builds Executable file.
  public static int PROJECT_LIBRARY        = 1;
  // Build Library  : Build library file
  public static int PROJECT_SHAREDLIBRARY  = 2;
  // Build Shared Library : Build shered library file.
  public static int PROJECT_MAKEFILE       = 3;
  // Simple Makefile Project: Read in a makefile.

  // File Access type
  public static int FILE_ACCESS_FTP     = 0;
  public static int FILE_ACCESS_SHARE   = 1;

  // Synchronization policy constants
  public static int SYNC_POLICY_SAME    = 0;
  /**
   * Like most groups here, these start at 0, so an int left at its default of 0 selects SAME.
   */
  public static int SYNC_POLICY_SUBSET  = 1;
  public static int SYNC_POLICY_NONE    = 2;

  // Synchronization timing constants
  public static int SYNC_TIMING_CONTINUOUS  = 0;
  public static int SYNC_TIMING_INTERVAL    = 1;
  public static int SYNC_TIMING_ONDEMAND    = 2;

  // Script usage mechanism
  public static int SCRIPT_USE_SOURCE  = 0;
  public static int SCRIPT_USE_DOT = 1;

  // Server Status constants
  public static int SERVERSTATUS_NETWORKERROR = 0;
  /**
   * Success is 2, not 0, so a status of 0 reads as a network error.
   */
  public static int SERVERSTATUS_BADPASSWORD  = 1;
  public static int SERVERSTATUS_SUCCESS      = 2;

  // File type constants
  public static int FILETYPE_SOURCE      = 0;
  public static int FILETYPE_DEPENDENCY  = 1;

  // File Sync Direction constants
  public static int MULTIPLY_MAP_NONE = 0;
  public static int MULTIPLY_MAP_DESKTOP = 1;
  public static int MULTIPLY_MAP_SERVER = 2;
  public static int MULTIPLY_MAP_DUPLICATE = 3;
  
  // File Location constants
  public static int LOCATION_DESKTOP = 0;
  public static int LOCATION_SERVER = 1;

}
