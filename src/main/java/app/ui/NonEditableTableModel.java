/*
 * Table model over the given rows and headers that reports every cell as not editable; its flags
 * cover columns 0 and 1, and the owner argument is not kept.
 */
package app.ui;

import javax.swing.table.DefaultTableModel;

// ---------------------------------+
//  NonEditableTableModel.java      |
// ---------------------------------+
final class NonEditableTableModel extends DefaultTableModel {
  private boolean[] editable = {false,false};
  NonEditableTableModel(MainFrame owner,Object[][] data,Object[] headers) {
    super(data,headers);
  }
  @Override
  public final boolean isCellEditable(int row, int column) {
    return editable[column];
  }
}
