/*
 * Callbacks a host activity implements so dialog fragments can hand actions back to it. They cover
 * rounds and reset, computer levels, developer mode, button locking, updates and downloads, web
 * pages, toasts, permissions and closing the app. The fragments with a listener field cast their
 * context to this type in onAttach, so their host must implement every method. Only the error,
 * maintenance, web page and toast callbacks take arguments.
 */
package zendevex.tictactoe.listener;

public interface OnDialogListener {
        public void onShowCopyright();

        public void onNewround();

        public void onReset();

        public void onSendErrorMessage(String title, String message);

        public void onOpenComputerMenu();

        public void onDeveloperModeOn();

        public void onDeveloperModeOff();

        public void onDeveloperModeUnlock();

        public void onComputerOff();

        public void onComputerEasy();

        public void onComputerMedium();

        public void onComputerHard();

        public void onComputerAccessOn();

        public void onComputerAccessOff();

        public void onOpenChoosePlayerDialog();

        public void onProcessInformation();

        public void onLockButtons();

        public void onReLockButtons();

        public void onShowHighscoreUpload();

        public void onRatedApp();

        public void onMaintenanceUpdate(boolean checkAppUpdate);

        public void onStartDownloadApp();

        public void onOpenWebPage(String url, String title);

        public void onClearContainer();

        public void onCloseApp();

        public void onUpdateIsOnline();

        public void onNoLogin();

        public void onCheckAndGetPermissions();

        public void onCreateToastShort(String text);

        public void onCreateToastLong(String text);
}
