/*
 * Starts the desktop application. The static initializer registers the custom trust manager
 * provider, creates the one SWT Display and computes a centred default window rectangle. main
 * requires two system properties, builds the database session factory and constructs Main. The
 * constructor creates the tray icon and menu, then the main shell, hands itself to LicenseStatus
 * and blocks in the event loop until that shell is disposed. Shell switching keeps the maximized
 * state and the last unmaximized bounds, which are held in static state shared by every shell this
 * class creates.
 */
package com.ralrorio.aerolister.main;

import com.ralrorio.aerolister.core.BackgroundTask;
import com.ralrorio.aerolister.core.DatabaseSession;
import com.ralrorio.aerolister.license.LicenseStatus;
import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.gui.design.MainBackgroungListener;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.text.ParseException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class Main {

	private static final Display display;

	private static int heightDisplay;
	private static int widthDisplay;
	private static int heightShell;
	private static int widthShell;
	private static int defaultStartPosX;
	private static int defaultStartPosY;

	private Shell fakeShell;
	private ToolTip tipOnLeftClick;
	private MenuItem menuItemOpen;
	private MenuItem menuItemExit;
	private TrayItem item;
	private Menu menu;
	private static boolean maxSize;
	private static Rectangle lastMinBounds;

	static {
		// The provider must be added before the property names its algorithm; together they make
		// IniX509, and therefore DummyFactory, the default trust manager factory algorithm.
		Security.addProvider(new IniProvider());
		Security.setProperty("ssl.TrustManagerFactory.algorithm", "IniX509");
		display = new Display();
		Rectangle clientArea = display.getClientArea();
		heightDisplay = clientArea.height;
		widthDisplay = clientArea.width;
		// The window is capped at 1024 by 768 but never exceeds the client area; a 1366 by 728
		// area gives a 1024 by 728 shell at X (1366-1024)/2 = 171 and Y 0.
		widthShell = Math.min(1024, widthDisplay); // 1024
		heightShell = Math.min(768, heightDisplay);
		defaultStartPosY = (heightDisplay - heightShell) / 2;
		defaultStartPosX = (widthDisplay - widthShell) / 2;
		// Until a shell is moved, these centred default bounds serve as the restore bounds.
		lastMinBounds = new Rectangle(defaultStartPosX, defaultStartPosY,
				widthShell, heightShell);
		maxSize = false;
	}

	private void doDispatchCycle() {

		// The loop ends only when the shell built in the constructor is disposed; when
		// readAndDispatch finds no pending event, sleep waits for the next one.
		while (!fakeShell.isDisposed()) {
			if (Main.getDisplay().isDisposed()) {
				continue;
			}
			if (!Main.getDisplay().readAndDispatch()) {

				Main.getDisplay().sleep();
			}
		}
	}

	public Shell open() {

		Shell shell = new Shell(display, SWT.MAX | SWT.MIN | SWT.CLOSE
				| SWT.RESIZE);
		shell.setText("Aerolister");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		shell.setLayoutData(gridData);
		shell.setLayout(gridLayout);
		shell.setBounds(Main.lastMinBounds);
		// The minimum size equals the default size, so the user cannot shrink the window below it.
		shell.setMinimumSize(widthShell, heightShell);
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setImage(AeroConstants.IMAGE_SHELL_ICON);
		shell.addListener(SWT.Resize, new MainBackgroungListener(shell,
				SWTResourceManager.getImage(BaseForm.class,
						"/com/ralrorio/aerolister/gui/design/image/bg2.png")));
		shell.addControlListener(new ControlListener() {

			@Override
			public void controlMoved(ControlEvent e) {
				Shell s = (Shell) e.widget;
				Rectangle bounds = s.getBounds();

				// Bounds are saved only when narrower than the whole display, so a maximized
				// window, which spans the full width, does not overwrite the restore bounds.
				if (bounds.width < Main.display.getBounds().width) {
					Main.lastMinBounds = bounds;
				}
			}

			@Override
			public void controlResized(ControlEvent e) {
			}
		});

		return shell;
	}

	public void placeShellToLastPointAndHideLastAndActivateNew(Shell shell,
			Shell newShell, LicenseStatus licenseStatus) {
		if (shell != null) {
			// If the old shell is maximized and the new one is not, the new one is maximized; in
			// the reverse case it is restored and given the saved bounds.
			if (newShell.getMaximized() != shell.getMaximized()) {
				// The saved bounds are copied before setMaximized, so a move event raised by the
				// state change cannot replace the value used below.
				Rectangle lastMinBounds = Main.lastMinBounds;
				newShell.setMaximized(shell.getMaximized());
				if (!newShell.getMaximized()) {
					newShell.setBounds(lastMinBounds);
				}
			} else {
				if (!shell.getMaximized()) {
					newShell.setBounds(Main.lastMinBounds);
				}
			}
		}
		// The license status is refreshed before the new shell is shown.
		licenseStatus.refresh();
		newShell.open();

		// The previous shell is hidden, not disposed; when the same shell is passed twice, it
		// stays visible.
		if (shell != null && shell != newShell) {
			shell.setVisible(false);
		}

	}

	public Main() throws ParseException {

		// The tray is built first; where the platform has no tray, the tray item, menu and menu
		// item getters return null.
		makeSystemTray();
		this.fakeShell = open();

		new LicenseStatus(this);
		doDispatchCycle();

	}

	private void makeSystemTray() {

		Shell dummyShell = new Shell(display, SWT.NONE);
		Label lbl = new Label(dummyShell, SWT.NONE);
		lbl.setText("akarmi");
		// The tooltip needs a parent shell, so it is owned by this separate borderless shell.
		tipOnLeftClick = new ToolTip(dummyShell, SWT.BALLOON | SWT.ICON_INFORMATION);
		tipOnLeftClick.setText("Aerolister tray icon!");
		tipOnLeftClick.setMessage("Click right button to toggle menu.");

		Tray tray = display.getSystemTray();
		if (tray != null) {
			item = new TrayItem(tray, SWT.NONE);

			item.setImage(AeroConstants.IMAGE_SHELL_ICON);
			item.setToolTip(tipOnLeftClick);
			item.setToolTipText("Aerolister");

			Shell shell = new Shell(display, SWT.NONE);
			// The popup menu has its own parent shell, separate from the application windows.
			menu = new Menu(shell, SWT.POP_UP);

			menuItemOpen = new MenuItem(menu, SWT.PUSH);
			menuItemOpen.setText("Show Aerolister");

			new MenuItem(menu, SWT.SEPARATOR);

			menuItemExit = new MenuItem(menu, SWT.PUSH);
			menuItemExit.setText("Exit Aerolister");
		}

	}

	public static void main(String[] args) {
		BackgroundTask.logInfo("Starting Aerolister");
		try {
			if (System.getProperty(AeroConstants.DATACREATE_SYSTEM_PROPERTY) != null
					&& System.getProperty(AeroConstants.USERTYPE_SYSTEM_PROPERTY) != null) {

				BackgroundTask.logInfo("Checking starting options...");

				boolean updateDB;

				// The database is updated only when all three database files exist and the update
				// constant is set; otherwise updateDB is false.
				updateDB = new File("aerolister.data.db").exists()
						&& new File("aerolister.index.db").exists()
						&& new File("aerolister.trace.db").exists()
						&& AeroConstants.IS_UPDATE_DATABASE;

				DatabaseSession.buildSessionFactory(updateDB);

				BackgroundTask.logInfo("Starting program.");

				new Main();
			} else {

				BackgroundTask.logInfo("Wrong params. Exiting...");

				// Either property missing ends the process with exit status 0.
				System.exit(0);
			}
		} catch (Exception e) {
			// Any exception from startup, including from the event loop run by the constructor, is
			// reported here.
			BackgroundTask.reportError(e, "Exception in Start.", "");
		}
	}

	public static Display getDisplay() {
		return display;
	}

	public Shell getFakeShell() {
		return fakeShell;
	}

	public MenuItem getMenuItemExit() {
		return menuItemExit;
	}

	public MenuItem getMenuItemOpen() {
		return menuItemOpen;
	}

	public ToolTip getTipOnLeftClick() {
		return tipOnLeftClick;
	}

	public TrayItem getTrayItem() {
		return item;
	}

	public Menu getMenu() {
		return menu;
	}

	private static class IniProvider extends Provider {

		public IniProvider() {
			// The service entry maps IniX509 to DummyFactory by class name, so that class is
			// created by reflection and needs its public no-argument constructor.
			super("IniProvider", 1.5, "no info");
			put("TrustManagerFactory.IniX509",
					"com.ralrorio.aerolister.main.DummyFactory");
		}
	}

}
