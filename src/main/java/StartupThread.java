/**
 * Runs a loading sequence on its own thread. Mode 0 first marks HG dirty, loads the "/gt", "/c"
 * and "/f" packs, sets HG.ready and prepares the screen, fonts and more-games menu. Every mode
 * then runs its Transition command, refreshes, loads data and the table, and sets progress to 100.
 * It then waits 200 ms and finishes the transition. A Throwable ends the sequence and leaves
 * result at -1.
 */
final class StartupThread extends Thread {
  protected int mode;
  protected int argument;
  protected int result;
  protected int progress = 0;
  
  protected StartupThread(int mode, int argument) {
    this.mode = mode;
    this.argument = argument;
    result = -1;
  }
  
  public final void run() {
    try {
      // mode 0 also performs the one-time resource loading
      switch (mode)
      {
      case 0: 
        HG.markDirty();
        Display2.init();
        Display2.loadPack("/gt");
        Display2.loadPack("/c");
        Display2.loadPack("/f");
        HG.ready = true;
        Display2.prepareScreen();
        Display2.prepareFonts();
        ScrollMenu.initMoreGames();
      }
      Transition.runCommand(mode);
      Display2.refresh(true);
      Display2.loadData();
      ScrollMenu.loadTable();
      Display2.finishLoading();
      progress = 100;
      HG.sleep(200L);
      Transition.finishTransition(mode);
      System.gc();
      return;
    }
    catch (Throwable t)
    {
      result = -1;
      t.getMessage();
      return;
    }
  }
}
