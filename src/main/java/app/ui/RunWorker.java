package app.ui;

/**
 * Runs a clustering job of the main window off the event thread.
 */
final class RunWorker implements Runnable
{
  static final int RUN = 0;
  static final int RESUME = 1;
  static final int MAP = 2;
  static final int RECLUSTER = 3;
  private MainFrame frame;
  private int mode;
  private int value;
  private int linkage;

  RunWorker(MainFrame frame, int mode, int value, int linkage)
  {
    this.frame = frame;
    this.mode = mode;
    this.value = value;
    this.linkage = linkage;
  }

  public final void run()
  {
    // Value and linkage are passed unchanged, whichever of the four modes is set.
    frame.runClustering(mode, value, linkage);
  }
}
