/*
 * Shared constants for the application: system-property flags read once when the interface is
 * initialized, server error texts, font, colors, layout sizes, the shell icon and the names used
 * for the Windows startup registry entry. Some values are computed during initialization, so the
 * first use of this interface also reads system properties and loads SWT resources.
 */
package com.ralrorio.aerolister.constants;

import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public interface AeroConstants {

    String DATACREATE_INSTALL = "install";
    String DATACREATE_SYSTEM_PROPERTY = "datacreate";
    String DATACREATE_UPDATE = "update";
    /**
     * The datacreate system property must be set before this interface is first used, because
     * equals is called on its value; the flag is true only for the exact value update.
     */
    boolean IS_UPDATE_DATABASE = System.getProperty(DATACREATE_SYSTEM_PROPERTY).equals(DATACREATE_UPDATE);

    String USERTYPE_SYSTEM_PROPERTY = "usertype";
    String USERTYPE_REAL = "real";
    /**
     * The same rule holds for usertype: it must be present, and only the exact value real sets
     * this flag.
     */
    boolean IS_REAL_USER = System.getProperty(USERTYPE_SYSTEM_PROPERTY).equals(USERTYPE_REAL);

    public static final String INVOICE_ERROR_CHECKOUT_COMPLETE = "Checkout is completed for this item";
    public static final String INVOICE_ERROR_INVALID_INTERNATIONAL = "Invalid International Shipping Service Option";
    public static final String INVOICE_ERROR_MIN_ONE_SHIPPING = "At least one shipping option is required";
    public static final String FEEDBACK_ERROR_ALREADY_LEFT_FEEDBACK = "You have already left feedback for this transaction";
    // Font Constants
    public static final String FONT_NAME = "Verdana";
    public static final int FONT_SIZE = 8;

    public static  final Color AFTER_LOGIN_LABEL_COLOR = SWTResourceManager.getColor(0, 0, 0);
    public static  final Color AFTER_LOGIN_TIME_COLOR = SWTResourceManager.getColor(247, 99, 0);
    public static  final Color PAGE_NAME_COLOR = SWTResourceManager.getColor(247, 99, 0);


    public static  final int INDENT_IN_MENU_BIGGER = 30;
    public static  final int INDENT_IN_MENU_LOWER = 10;

    public static final int MARGIN_X_IN_TABLECOLUMN = 5;

    public static final String ERR_MESSAGE_FOR_EVERYTHING = " was not successfull due to the following reason(s):";

    public static final int SECRET_RANDOM_NUMBER_LENGTH = 36;

    public static final Image IMAGE_SHELL_ICON = SWTResourceManager.getImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/cog_16_16.png");

    public static final int PASSWORD_TEXT_LIMIT = 20;
    
    public static final int LISTING_ENDING_DELAY = 0;
    
    public static final String AEROLISTER_REGISTRY_STARTUP_PROPERTY_NAME = "Aerolister";
    
    public static final String AEROLISTER_START_BAT_NAME="start.bat";
    
    /**
     * Key path under which SettingsController writes or removes the startup entry named by
     * AEROLISTER_REGISTRY_STARTUP_PROPERTY_NAME, whose value points at AEROLISTER_START_BAT_NAME.
     */
    public static final String REG_PROPERTY_PLACE="SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
}
