/*
 * Builds, centres and shows a fresh borderless AboutFrame, ignoring the owner argument.
 */
package app.about;

final class AboutDialogLauncher
  implements Runnable
{
    AboutDialogLauncher(AboutFrame owner){}
  public void run()
  {
        AboutFrame frame = new AboutFrame();
        frame.setLocationRelativeTo(null);
        // The constructor's pack made the frame displayable, and setUndecorated throws on a
        // displayable frame, so it must be disposed first.
        frame.dispose();
        frame.setUndecorated(true);

        frame.pack();
        frame.setVisible(true);
  }
}
