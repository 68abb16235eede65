/*
 * Holds one directory's listing as table rows and also serves those rows as a Swing ListModel, so
 * the same data can back either view. loadFiles clears the rows and drops entries that fail the
 * access, visibility or filter checks. It then sorts the remainder by name, adds one row per file,
 * and records where the first non-traversable entry lands. A TableModelListener registered in the
 * constructor relays each table change to list listeners as the matching ListDataEvent, and both
 * kinds of listener live in the inherited listenerList.
 */
package com.zalrelix.common.dialog.choosers.file;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.FileComparator;
import com.zalrelix.common.dialog.util.FileInfo;
import com.zalrelix.common.dialog.util.FileInfoExtended;
import com.zalrelix.common.dialog.util.FileUtils;
import com.zalrelix.common.dialog.util.IFileSystemView;
import com.zalrelix.common.dialog.util.PathUtils;
import com.zalrelix.utility.Toolbox;

import java.io.File;
import java.io.FileFilter;
import java.security.AccessControlContext;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import qnext.services.api.SkinAPI;

class FileListModel extends DefaultTableModel implements ListModel
{
    private static final boolean FLAG_DISABLED = false ;

    /**
     * Row index of the first non-traversable entry after sorting. It is reset to 0 on every load
     * and stays 0 when nothing survives filtering or every entry is traversable.
     */
    private int firstFileRow ;

    /**
     * debugLog prints only when both static flags are true, and both start false.
     */
    static boolean traceEnabled = FLAG_DISABLED ;

    static boolean verboseEnabled = FLAG_DISABLED ;

    private Vector columnIdentifiers = new Vector ( 4 ) ;

    private final AccessControlContext accessContext = null ;

    private final IFileSystemView fileSystemView ;

    /**
     * The column order set here must match the row layout in loadFiles and the indexes in
     * getColumnClass: name, size, a type column only when Toolbox.getOS() returns 1, and then
     * modified. With the type column present, modified is column 3; without it, modified is column
     * 2.
     */
    public FileListModel ( final SkinAPI skinAPI, final IFileSystemView fileSystemView )
    {
        this.fileSystemView = fileSystemView ;
        String columnName ;
        columnName = CommonResourceLoader.getString ( skinAPI, "IDS_FCP_COLUMN_NAME" ) ;
        columnIdentifiers.add ( columnName ) ;
        columnName = CommonResourceLoader.getString ( skinAPI, "IDS_FCP_COLUMN_SIZE" ) ;
        columnIdentifiers.add ( columnName ) ;
        if ( Toolbox.getOS () == 1 )
        {
            columnName = CommonResourceLoader.getString ( skinAPI, "IDS_FCP_COLUMN_TYPE" ) ;
            columnIdentifiers.add ( columnName ) ;
        }
        columnName = CommonResourceLoader.getString ( skinAPI, "IDS_FCP_COLUMN_MODIFIED" ) ;
        columnIdentifiers.add ( columnName ) ;
        setColumnCount ( columnIdentifiers.size () ) ;
        setColumnIdentifiers ( columnIdentifiers ) ;

        // Each table event is re-fired to ListDataListeners with the same first and last row, so
        // list views stay in step with row inserts, deletes and updates.
        addTableModelListener (
                new TableModelListener ()
                {
                    @Override
                    public void tableChanged ( TableModelEvent e )
                    {
                        switch ( e.getType () )
                        {
                            case TableModelEvent.DELETE:
                                fireIntervalRemoved ( e.getSource (), e.getFirstRow (), e.getLastRow () ) ;
                                break ;
                            case TableModelEvent.INSERT:
                                fireIntervalAdded ( e.getSource (), e.getFirstRow (), e.getLastRow () ) ;
                                break ;
                            case TableModelEvent.UPDATE:
                                fireContentsChanged ( e.getSource (), e.getFirstRow (), e.getLastRow () ) ;
                                break ;
                        }
                    }
                }
        ) ;
    }

    /**
     * Checks only when a SecurityManager is installed; a denial propagates as SecurityException.
     */
    private void checkReadAccess ( File file ) throws SecurityException
    {
        final SecurityManager security = System.getSecurityManager () ;
        if ( null != security )
        {
            security.checkRead ( file.getPath () ) ;
        }
    }

    @Override
    public int getSize ()
    {
        return getRowCount () ;
    }

    /**
     * Column 0 holds the FileInfoExtended object, so list views receive the file object rather
     * than a formatted string.
     */
    @Override
    public Object getElementAt ( int index )
    {
        return getValueAt ( index, 0 ) ;
    }

    /**
     * List listeners share the listenerList inherited from the table model and are tagged with
     * ListDataListener.class so the fire methods can pick them out from table listeners.
     */
    @Override
    public void addListDataListener ( ListDataListener l )
    {
        listenerList.add ( ListDataListener.class, l ) ;
    }

    @Override
    public void removeListDataListener ( ListDataListener l )
    {
        listenerList.remove ( ListDataListener.class, l ) ;
    }

    /**
     * Notifies all listeners that the contents of the specified interval have
     * changed.
     *
     * @param source The object responsible for notifying interested listeners
     *               of changes to this model.
     * @param index0 The start of the model change interval.
     * @param index1 The end of the model change interval.
     */
    protected void fireContentsChanged ( Object source, int index0,
                                         int index1 )
    {
        debugLog ( "firing update " + index0 + " " + index1 ) ;
        Object[] listeners = listenerList.getListenerList () ;
        ListDataEvent e = null ;
        // listenerList stores class and listener pairs, so the loop steps back by two from the end
        // and notifies the most recently added listener first; a single event is created lazily
        // and shared by all of them.
        for ( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if ( listeners[ i ] == ListDataListener.class )
            {
                if ( e == null )
                {
                    e = new ListDataEvent ( source, ListDataEvent.CONTENTS_CHANGED,
                            index0, index1 ) ;
                }
                ( (ListDataListener) listeners[ i + 1 ] ).contentsChanged ( e ) ;
            }
        }

    }

    protected void fireIntervalAdded ( Object source, int index0,
                                       int index1 )
    {
        debugLog ( "firing insert " + index0 + " " + index1 ) ;
        Object[] listeners = listenerList.getListenerList () ;
        for ( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if ( listeners[ i ] == ListDataListener.class )
            {
                // Unlike the other two fire methods, this one builds a fresh event for each
                // listener.
                ListDataEvent e = new ListDataEvent ( source, ListDataEvent.INTERVAL_ADDED,
                        index0, index1 ) ;
                ( (ListDataListener) listeners[ i + 1 ] ).intervalAdded ( e ) ;
            }
        }
    }

    protected void fireIntervalRemoved ( Object source, int index0,
                                         int index1 )
    {
        debugLog ( "firing delete " + index0 + " " + index1 ) ;
        Object[] listeners = listenerList.getListenerList () ;
        ListDataEvent e = null ;
        for ( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if ( listeners[ i ] == ListDataListener.class )
            {
                if ( e == null )
                {
                    e = new ListDataEvent ( source, ListDataEvent.INTERVAL_REMOVED,
                            index0, index1 ) ;
                }
                ( (ListDataListener) listeners[ i + 1 ] ).intervalRemoved ( e ) ;
            }
        }
    }

    /**
     * Empties the model first, so a null directory or a null child listing leaves it with no rows
     * and firstFileRow at 0. The first checkReadAccess lets a SecurityException escape to the
     * caller, whereas the check inside the loop is caught and only causes the entry to be
     * rejected.
     */
    public void loadFiles ( File directory, boolean hideHidden, final FileFilter fileFilter )
    {
        setRowCount ( 0 ) ;
        firstFileRow = 0 ;

        if ( directory == null )
        {
            return ;
        }

        checkReadAccess ( directory ) ;
        File[] files = FileUtils.getChildFiles ( directory, hideHidden ) ;
        if ( files == null )
            return ;

        int fmax = files.length ;

        // Rejected entries are replaced by the last one, which is then checked in turn
        for ( int f = 0; f < fmax ; )
        {
            boolean readAccess = false ;
            try
            {
                this.checkReadAccess ( directory ) ;
                readAccess = true ;
            }
            catch ( SecurityException ignored )
            {
            }
            if ( ( ! readAccess ) || ( ! PathUtils.canView ( files[ f ] ) ) ||
                    ( ( null != fileFilter ) && ( ! fileFilter.accept ( files[ f ] ) ) ) )
            {
                // Worked case: with a, b, c, d and b rejected, index 1 takes d and fmax drops to
                // 3, giving a, d, c. d is then checked at index 1. The order gets shuffled, which
                // the name sort below puts right.
                files[ f ] = files[ fmax - 1 ] ;
                fmax-- ;
            }
            else
            {
                f++ ;
            }
        }

        if ( fmax == 0 )
        {
            return ; //nothing here
        }


        // First sort alphabetically by filename
        Arrays.sort ( files, 0, fmax, new FileComparator.ByName ( true ) ) ;
        // Capacity is reserved for the surviving entries only; slots from fmax onward are ignored
        // by both the sort and the row loop.
        getDataVector ().ensureCapacity ( fmax ) ;

        boolean fileFound = false ;

        for ( int f = 0; f < fmax ; f++ )
        {
            if ( ( false == PathUtils.isTraversable ( files[ f ] ) ) && ( false == fileFound ) )
            {
                // This is the first non-directory; remember its index
                firstFileRow = f ;
                fileFound = true ;
            }
            // Each row is built in column order: the file object, its size as Long, the type text
            // only when getOS() returns 1, and the modification time as a Date.
            FileInfoExtended file = new FileInfoExtended ( files[ f ], fileSystemView ) ;
            Vector rowData = new Vector ( 4 ) ;
            rowData.add ( file ) ; // name
            rowData.add ( new Long ( file.getSize () ) ) ;
            if ( Toolbox.getOS () == 1 )
            {
                rowData.add ( file.getTypeDescription () ) ;
            }
            rowData.add ( new Date ( file.getLastModified () ) ) ;
            addRow ( rowData ) ;
        }
    }

    public int getFirstFileRow ()
    {
        return firstFileRow ;
    }

    @Override
    public Class getColumnClass ( int column )
    {
        // When getOS() does not return 1, case 2 falls through to case 3, because column 2 then
        // holds the modified date.
        switch ( column )
        {
            case 0:
                return FileInfo.class ;
            case 1:
                return Long.class ;
            case 2:
                if ( Toolbox.getOS () == 1 )
                {
                    return String.class ;
                }
            case 3:
                return Date.class ;
            default:
                return Object.class ;
        }
    }

    @Override
    public boolean isCellEditable ( int row, int column )
    {
        if ( 0 == column ) // File name can be renamed
        {
            return true ;
        }
        return false ;
    }

    private void debugLog ( String s )
    {
        if ( ( true == traceEnabled ) && ( true == verboseEnabled ) )
        {
            System.out.println ( s ) ;
        }
    }
}
