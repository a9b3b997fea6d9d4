/*
 * Callback for the outcome of a file-in-project request, matched by id.
 */
package cockpit;

public interface FileInProjectListener
{
  void fileInProject(int id, int result);
}
