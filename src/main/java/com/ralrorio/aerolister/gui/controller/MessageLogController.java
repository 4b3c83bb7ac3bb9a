/*
 * Shows logged messages for a chosen period and uploads log archives. The constructor fills the
 * period combo, builds the table model and loads messages, in that order, because loading reads
 * the combo's selection and values and filling uses the model. reloadLog, which refresh also uses,
 * repeats the load and fill. sendLogs zips log files in the working directory, posts one archive
 * to the server in a background task, deletes the archives afterwards and returns any error.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.auth.MessageDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.gui.forms.LogMessagesForm;
import com.ralrorio.aerolister.gui.table.EditableTableFiller;
import com.ralrorio.aerolister.gui.table.RowSource;
import com.ralrorio.aerolister.model.Messages;
import com.ralrorio.aerolister.model.Settings;
import com.ralrorio.aerolister.core.BackgroundTask;
import com.ralrorio.aerolister.core.FileUtils;
import com.ralrorio.aerolister.core.ServerApi;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;

public class MessageLogController extends BasePanelController {
    private Combo periodCombo;
    private LogMessagesForm panel;
    /**
     * Holds the messages for the current period; fillCells indexes into this list, so it must be
     * loaded before the table is filled.
     */
    private List<Messages> messages;
    private EditableTableFiller tableView;
    private RowSource tableModel;
    private Table logTable;
	/**
     * Time format of the log entries in the table
     */
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy.MM.dd' 'HH:mm:ss");
    /**
     * Time format for file name
     */
    private static String fileNamePattern = "yyyyMMdd_HHmmss";
    private static SimpleDateFormat fileDateFormat = new SimpleDateFormat(fileNamePattern);
    private File logArchive;
    private File dbArchive;
    
    public MessageLogController(BaseForm logmessages) throws Exception {
        super(logmessages);
        panel = (LogMessagesForm) logmessages;
        periodCombo = panel.getLogFilterCombo();
        logTable = panel.getLogTable();
        initPeriodCombo();
        initTable();
        reloadLog();
    }

    private void loadMessagesForPeriod() {
        // The combo data holds hour values in the same order as the titles, as set in
        // initPeriodCombo. The selected value is parsed as whole hours back from now, so a value
        // of 24 loads messages logged in the last 24 hours.
        String[] values = (String[]) periodCombo.getData();
        String selected = values[periodCombo.getSelectionIndex()];
        Calendar sinceTime = Calendar.getInstance();
        sinceTime.add(Calendar.HOUR, -1 * Integer.parseInt(selected));
        messages = MessageDAO.getMessagesSince(sinceTime.getTime());
    }

    private void initPeriodCombo() {
        periodCombo.setItems(Settings.periodWatchingConstantsTime.getTitles());
        periodCombo.setData(Settings.periodWatchingConstantsTime.getValues());
        // Selecting the first entry gives loadMessagesForPeriod a valid index on the first load.
        periodCombo.select(0);
    }
    
    private void initTable() {
        tableModel = new RowSource(logTable.getColumnCount()) {
            @Override
            protected void fillCells() {
                // getCursor gives the row being filled; that row's message supplies the formatted
                // time and the text for the columns named by the form's column enum.
                Messages message = messages.get(getCursor());
                setText(displayFormat.format(message.getLogTime()), LogMessagesForm.LogColumnIndex.DATTE_COL
                        .ordinal());
                setText(message.getMessage(), LogMessagesForm.LogColumnIndex.MESSAGE_COL.ordinal());
            }
        };
        tableView = new EditableTableFiller(logTable, tableModel, 2, 98);
    }

    /**
     * Reloads log messages for filtering period
     */
	public void reloadLog() {
		loadMessagesForPeriod();
		// The row count and cursor are reset before fill so the table matches the list that was
		// just loaded.
		tableModel.setRowCount(messages.size());
		tableModel.setCursor(0);
		tableView.fill();
	}

    @Override
    public void refresh() {
        reloadLog();
    }
    
    public Throwable sendLogs() {
        return (Throwable) new BackgroundTask() {
            @Override
            protected void execute() throws Throwable {
                try {
                    String logName = "log_" + fileDateFormat.format(new Date());
                    String commLogName = "communication.log";
                    String absLogDir = new File(logName).getAbsolutePath();
                    // Cuts the file name off its absolute path to get the working directory with
                    // its trailing separator; for a working directory C:\app the result is
                    // C:\app\.
                    absLogDir = absLogDir.substring(0, absLogDir.indexOf(logName));
                    String dbLogFileName = commLogName + ".db";
                    // Two archives are written into the working directory under the names
                    // dbLogFileName and logName; the File objects below use those names with .zip
                    // added.
                    FileUtils.zipDirectory(absLogDir, "aerolister.", absLogDir, dbLogFileName,
                            false);
                    FileUtils.zipDirectory(absLogDir, commLogName, absLogDir, logName, false);
                    dbArchive = new File(dbLogFileName + ".zip");
                    logName = logName + ".zip";
                    logArchive = new File(logName);
                    String logUploadUrl = ServerApi.serverUrl + "?"
                            + ServerApi.actionParam + "=" + ServerApi.actionLogUpload + "&"
                            + ServerApi.usernameParam + "="
                            + URLEncoder.encode(UserDAO.getCurrentUser().getUsername(), "ISO-8859-1");
                    PostMethod request = new PostMethod(logUploadUrl);
                    // Only the communication log archive is attached to the upload.
                    Part[] files = new Part[] {
                    		new FilePart(logName, logArchive),
                    };
                    MultipartRequestEntity content = new MultipartRequestEntity(files, request.getParams());
                    request.setRequestEntity(content);
                    HttpClient hClient = new HttpClient();
                    // The connect timeout and the socket read timeout are both 30 seconds.
                    hClient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
                    hClient.getHttpConnectionManager().getParams().setSoTimeout(30000);
                    hClient.executeMethod(request);
                    String result = request.getResponseBodyAsString();
                    // The reply is upper-cased before it is compared with okResult; any other
                    // reply is passed to onError with the reply body as the message.
                    if (!result.toUpperCase().equals(ServerApi.okResult)) {
                        onError(new Exception(result));
                    }
                } finally {
                    // This runs on both success and failure, so neither archive is left on disk
                    // after the upload attempt.
                    if (logArchive != null && logArchive.exists()) {
                        logArchive.delete();
                    }
                    if (dbArchive != null && dbArchive.exists()) {
                        dbArchive.delete();
                    }
                }
            }
            @Override
            protected void onError(Throwable anE) {
                // Stores the error as the task result, which sendLogs returns through getResult.
                setResult(anE);
                reportError(anE, com.ralrorio.aerolister.constants.Messages.getString("LogMessagesSetup.22"), "");
            }
        }.getResult();
    }
}
