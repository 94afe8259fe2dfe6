/*
 * Filters selection changes in the MainFrame's clusterTree and forwards all selected paths to
 * handleTreeSelection. It does so only when the most recent node is not the root and the first
 * selected path sits directly under the root. Empty and root selections stop early.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

final class TreeSelectionHandler
  implements TreeSelectionListener
{
  private MainFrame view;

  TreeSelectionHandler(MainFrame view)
  {
    this.view = view;
  }

  public final void valueChanged(TreeSelectionEvent evt)
  {
    DefaultMutableTreeNode selectedNode;
    // Returns when the selection has been cleared, so later lines always have a node to work with.
    if ((selectedNode = (DefaultMutableTreeNode)view.clusterTree.getLastSelectedPathComponent()) == null) return;
    if (selectedNode.isRoot()) {
      return;
    }
    DefaultTreeModel model = (DefaultTreeModel)view.clusterTree.getModel();

    // The selection is read again because it can hold several paths, and all of them are passed on
    // below.
    TreePath[] paths = view.clusterTree.getSelectionPaths();
    if (paths == null) return;
    // Only the first path's parent is checked; any further selected paths are forwarded without
    // that check.
    TreeNode parent = (TreeNode)paths[0].getParentPath().getLastPathComponent();
    // only selections of direct children of the root are handled
    if (model.getRoot() != parent) return;
    view.handleTreeSelection(paths);
  }
}
