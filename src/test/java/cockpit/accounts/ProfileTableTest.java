/*
 * Tests the profile table. On the test machine the platform table has no profiles. Current OS
 * names are mapped to OS types, and the Windows table reads a profile store. Its dialog is driven
 * in a child JVM, through the class's own main, with a typed alias on standard input.
 */
package cockpit.accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import org.junit.Test;

/** The profile table: no profiles on this machine, and the Windows table
 * through the stand-in for AccountProfile over src/test/resources/profiles.txt. */

public class ProfileTableTest
{
  @Test
  public void tableOnThisMachineHasNoProfiles()
  {
    // This assumes the machine running the tests has no profiles.
    ProfileTable table = ProfileTable.getProfileTable();

    assertFalse(table.profilesAvailable());
    assertEquals(0, table.getProfileAliases().length);
  }

  @Test
  public void currentWindowsAndLinuxNamesAreKnown()
  {
    // os.name is JVM-wide, so it is saved and restored in the finally block.
    String os_name = System.getProperty("os.name");
    try {
      System.setProperty("os.name", "Windows 10");
      assertEquals(OSType.WINNT, OSType.getOSType());
      System.setProperty("os.name", "Linux");
      assertEquals(OSType.UNIX, OSType.getOSType());
    } finally {
      System.setProperty("os.name", os_name);
    }
  }

  @Test
  public void windowsTableReadsTheProfileStore()
  {
    // Built directly, so it runs whatever the host OS.
    ProfileTable table = new ProfileTableWindows();

    assertArrayEquals(new String[] { "work", "home" },
                      table.getProfileAliases());
    // describe lists alias, host, user, prompt flag and password; an empty password leaves a
    // trailing space.
    assertEquals("home localhost bob false secret",
                 describe(table.getProfile(1)));
    assertEquals("work build.example.com alice true ",
                 describe(table.getProfile("work")));
    // An index past the end and an unknown alias both give null.
    assertNull(table.getProfile(2));
    assertNull(table.getProfile("nobody"));
  }

  @Test(timeout = 60000)
  public void dialogReturnsTheProfileOfATypedAlias() throws Exception
  {
    assertEquals("chosen home localhost bob false secret", dialog("home\n"));
    // An alias that is not in the table ends the dialog as cancelled.
    assertEquals("cancelled", dialog("nobody\n"));
  }

  /** Run the dialog in a child JVM, which owns its standard input, answer
   * it, and return what the child printed. */

  private static String dialog(String answer) throws Exception
  {
    // The child runs this class's main with the same class path and library path; its stderr is
    // discarded.
    Process child = new ProcessBuilder(
        Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"),
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        ProfileTableTest.class.getName())
      .redirectError(ProcessBuilder.Redirect.DISCARD)
      .start();
    // Closing the stream ends the child's input after the one answer.
    try (OutputStream in = child.getOutputStream()) {
      in.write(answer.getBytes(StandardCharsets.UTF_8));
    }
    // Output is read to its end before waitFor, so the child cannot block on a full pipe.
    String out = new String(child.getInputStream().readAllBytes(),
                            StandardCharsets.UTF_8);
    child.waitFor();
    // The trim drops the line separator that println adds.
    return out.trim();
  }

  private static String describe(Profile p)
  {
    return p.alias + " " + p.hostname + " " + p.username + " " +
           p.password_prompt + " " + p.password;
  }

  /** The dialog's child: prints the profile chosen, or "cancelled". */

  public static void main(String[] args)
  {
    // One-element array that doProfileDialog fills when it returns true.
    Profile[] chosen = new Profile[1];

    if (new ProfileTableWindows().doProfileDialog(chosen))
      System.out.println("chosen " + describe(chosen[0]));
    else
      System.out.println("cancelled");
  }
}
