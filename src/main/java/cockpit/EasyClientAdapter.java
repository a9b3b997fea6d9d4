/*
 * Turns each project property into a blocking getter: every call sends a property request, waits
 * for its ack, and converts the returned strings according to the type sent with them. A type
 * other than the one expected, or an empty array, yields a default of null, false or 0 instead of
 * an error. Calls go through ClientAdapter, so setSender must have been called first, and each
 * call blocks the caller until the ack is delivered.
 */
package cockpit;

import java.io.IOException;

public class EasyClientAdapter 
  extends ClientAdapter
{
  
  public EasyClientAdapter( ClientListener listener )
  {
    super(listener);
  }

  public String getAccountAlias() throws IOException
  {
    return getStringProperty(Constants.AccountAliasID);
  }

  public String getProjectPath() throws IOException
  {
    return getStringProperty(Constants.ProjectPathID);
  }

  public boolean getUsingClearCase() throws IOException
  {
    return getBoolProperty(Constants.UsingClearCaseID);
  }

  public String getClearCaseView() throws IOException
  {
    return getStringProperty(Constants.ClearCaseViewID);
  }

  public String getServerRootPath() throws IOException
  {
    return getStringProperty(Constants.ServerRootPathID);
  }

  public String getDesktopRootPath() throws IOException
  {
    return getStringProperty(Constants.DesktopRootPathID);
  }

  public boolean getUsingSetupScript() throws IOException
  {
    return getBoolProperty(Constants.UsingSetupScriptID);
  }

  public String getSetupScriptPath() throws IOException
  {
    return getStringProperty(Constants.SetupScriptPathID);
  }

  public String getRemoteTargetExecutable() throws IOException
  {
    return getStringProperty(Constants.RemoteTargetExecutableID);
  }

  public String getRemoteWorkingDirectory() throws IOException
  {
    return getStringProperty(Constants.RemoteWorkingDirectoryID);
  }

  public String getProgramArguments() throws IOException
  {
    return getStringProperty(Constants.ProgramArgumentsID);
  }

  public String[] getDynamicLibraryList() throws IOException
  {
    return getStringListProperty(Constants.DynamicLibraryListID);
  }

  public String[] getUseDirectoryList() throws IOException
  {
    return getStringListProperty(Constants.UseDirectoryListID);
  }

  public String getWorkspaceName() throws IOException
  {
    return getStringProperty(Constants.WorkspaceNameID);
  }

  public String getProjectName() throws IOException
  {
    return getStringProperty(Constants.ProjectNameID);
  }

  public String getConfigurationName() throws IOException
  {
    return getStringProperty(Constants.ConfigurationNameID);
  }

  public String[] getSharedLibraryDirectoryList() throws IOException
  {
    return getStringListProperty(Constants.SharedLibraryDirectoryListID);
  }

  public int getSetupScriptMechanism() throws IOException
  {
    return getIntProperty(Constants.SetupScriptMechanismID);
  }

  public String getAccountPassword() throws IOException
  {
    return getStringProperty(Constants.AccountPasswordID);
  }

  public String getRemoteDataFileDirectory() throws IOException
  {
    return getStringProperty(Constants.RemoteDataFileDirectoryID);
  }

  protected String[] getStringListProperty(int property) throws IOException
  {
    GetPropWaiter waiter = sendGetProp(property);
    // Unlike the single-value helpers, this returns the array as received, so an empty list comes
    // back as a zero-length array rather than null.
    if (waiter.getType() != Constants.StringListProperty )
      return null;
    else
      return waiter.getValue();
  }

  protected String getStringProperty(int property) throws IOException
  {
    GetPropWaiter waiter = sendGetProp(property);
    if (waiter.getType() != Constants.StringProperty)
      return null;
    else 
    {
      String[] result = waiter.getValue();
      if (result.length==0)
        return null;
    
      // Only the first string is used; any further entries are ignored.
      return result[0];
    }
  }

  protected boolean getBoolProperty(int property) throws IOException
  {
    GetPropWaiter waiter = sendGetProp(property);
    if (waiter.getType() != Constants.BoolProperty)
      return false;
    else 
    {
      String[] result = waiter.getValue();
      if (result.length==0)
        return false;
    
      int value = 0;
      try {
        // A non-numeric value leaves value at 0 and reads as false; for example "1" or "-3" gives
        // true, while "true" gives false.
        value = Integer.parseInt(result[0]);
      } catch (NumberFormatException e)
      {
      }
      return (value != 0);
    }
  }

  protected int getIntProperty(int property) throws IOException
  {
    GetPropWaiter waiter = sendGetProp(property);
    if (waiter.getType() != Constants.IntProperty)
      return 0;
    else 
    {
      String[] result = waiter.getValue();
      if (result.length==0)
        return 0;
    
      int value = 0;
      try {
        // A non-numeric value such as "abc" returns 0, the same as a mistyped or empty reply.
        value = Integer.parseInt(result[0]);
      } catch (NumberFormatException e)
      {
      }
      return value;
    }
  }
}
