package cgv.gui.treetable;

import javax.swing.table.TableModel;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreeModel;

import org.netbeans.swing.outline.TreePathSupport;

/**
 * Defines the requirements for a table model being used with a
 * {@code JTreeTable}.
 *
 * In principle, tree model and table model are independent components in Swing. The model used by
 * the tree may have completely different data than the model used by the table. However, it is
 * a really good idea to use a single model for both tree and table. To enforce this, this interface
 * extends both TreeModel and TableModel.
 * <p>
 * Subclasses may either implement a simple or more elaborated TreeTableModel.
 * @see TreePathSupport
 */
public interface TreeTableModel extends TableModel, TreeModel {

    /**
     * Returns the {@code TreePathSupport} used by this model
     */
    public TreePathSupport getTreePathSupport();

    /**
     * Returns the {@link AbstractLayoutCache} used by this model.
     * @return The cache used to hold vertical node positions, or <code>null</code> if not supported by this model
     */
    public AbstractLayoutCache getLayout();

    /**
     * Returns {@code true} if this model is optimized for large models. Large models usually
     * behave somewhat differently so that the user may i.e. manually collapse parent nodes.
     * @return {@code true} if this model is optimized for large models, and {@code false} else
     */
    public boolean isLargeModel();
    
}
