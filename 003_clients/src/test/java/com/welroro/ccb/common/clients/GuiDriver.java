/*
 * Drives SoiTool's GUI by polling rather than by callbacks. main starts the tool on a thread of
 * its own, then uses await to block until a window showing a component of the wanted type exists.
 * Each click, selection and scan of the window tree runs on the event thread through onEdt. The
 * printed lines are the only result the calling test sees. System.exit at the end is needed
 * because the shown windows would otherwise keep the JVM running.
 */
package com.welroro.ccb.common.clients;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Runs SoiTool's GUI (main arguments as SoiTool's, with -mode gui) on the display of the environment and works it
 * as a user would: picks the SOI CMDTEST/1 in the selection dialog, then the command STUB.READ, presses Execute
 * and prints what the windows show (lines "SOIS", "COMMANDS", "RESULT"), then exits. For ToolsOnServerTest.
 */
public final class GuiDriver {

    private GuiDriver() {
    }

    public static void main(String[] pArgs) throws Exception {
        // start runs on its own thread so main can keep polling for the windows it opens; as a
        // daemon thread it does not keep the JVM alive by itself.
        Thread tool = new Thread(() -> new SoiTool().start(PerfTool.convertArguments(pArgs), pArgs));
        tool.setDaemon(true);
        tool.start();

        // The first JTree shown is the one in the SOI selection dialog, since the frame with its
        // own trees appears only after OK.
        JTree soiTree = await(JTree.class);
        System.out.println("SOIS " + nodes((TreeNode) soiTree.getModel().getRoot()));
        onEdt(() -> {
            // find matches a top-level node by name, then its child by version; the dialog holding
            // the tree is searched for the OK button.
            DefaultMutableTreeNode version = find((DefaultMutableTreeNode) soiTree.getModel().getRoot(), "CMDTEST", "1");
            soiTree.setSelectionPath(new TreePath(version.getPath()));
            button(SwingUtilities.getWindowAncestor(soiTree), "OK").doClick();
        });

        // The command combo box belongs to the main frame, which shows once the dialog is
        // confirmed.
        JComboBox<?> commands = await(JComboBox.class);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < commands.getItemCount(); i++) {
            items.add(commands.getItemAt(i));
        }
        System.out.println("COMMANDS " + items);
        Window frame = SwingUtilities.getWindowAncestor(commands);
        onEdt(() -> {
            commands.setSelectedItem("STUB.READ");
            button(frame, "Execute").doClick();
        });
        // doClick fires its listeners before invokeAndWait returns, so the frame is scanned after
        // Execute has been handled on the event thread.
        List<JTree> trees = new ArrayList<>();
        collect(frame, JTree.class, trees);
        StringBuilder result = new StringBuilder();
        for (JTree tree : trees) {
            result.append(nodes((TreeNode) tree.getModel().getRoot()));
        }
        System.out.println("RESULT " + result);
        System.exit(0);
    }

    private static void onEdt(Runnable pAction) throws Exception {
        SwingUtilities.invokeAndWait(pAction);
    }

    /** Waits until a showing window holds a component of the type. */
    private static <T extends Component> T await(Class<T> pType) throws Exception {
        // 600 rounds of 100 ms give the tool about 60 seconds; each round scans every window on
        // the event thread, and if several showing windows match, the last one scanned wins.
        for (int i = 0; i < 600; i++) {
            AtomicReference<T> found = new AtomicReference<>();
            onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    List<T> all = new ArrayList<>();
                    if (window.isShowing()) {
                        collect(window, pType, all);
                    }
                    if (!all.isEmpty()) {
                        found.set(all.get(0));
                    }
                }
            });
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no " + pType.getSimpleName() + " shown");
    }

    /**
     * Depth first with the parent before its children, so pFound lists components in the order of
     * the component tree.
     */
    private static <T extends Component> void collect(Component pComponent, Class<T> pType, List<T> pFound) {
        if (pType.isInstance(pComponent)) {
            pFound.add(pType.cast(pComponent));
        }
        if (pComponent instanceof Container) {
            for (Component child : ((Container) pComponent).getComponents()) {
                collect(child, pType, pFound);
            }
        }
    }

    private static AbstractButton button(Component pWindow, String pText) {
        List<AbstractButton> buttons = new ArrayList<>();
        collect(pWindow, AbstractButton.class, buttons);
        // The text must match exactly; if no button has it, orElseThrow raises
        // NoSuchElementException.
        return buttons.stream().filter(b -> pText.equals(b.getText())).findFirst().orElseThrow();
    }

    private static DefaultMutableTreeNode find(DefaultMutableTreeNode pRoot, String pName, String pVersion) {
        for (int i = 0; i < pRoot.getChildCount(); i++) {
            DefaultMutableTreeNode name = (DefaultMutableTreeNode) pRoot.getChildAt(i);
            // The name check in the loop condition skips the children of every top-level node with
            // another name.
            for (int j = 0; pName.equals(name.toString()) && j < name.getChildCount(); j++) {
                if (pVersion.equals(name.getChildAt(j).toString())) {
                    return (DefaultMutableTreeNode) name.getChildAt(j);
                }
            }
        }
        throw new IllegalStateException("no " + pName + "/" + pVersion);
    }

    /** The node and its descendants as text, children in brackets. */
    private static String nodes(TreeNode pNode) {
        // A root "A" whose children are "B" (with child "D") and "C" gives "A [B [D], C]".
        StringBuilder text = new StringBuilder(String.valueOf(pNode));
        if (pNode.getChildCount() > 0) {
            text.append(" [");
            for (int i = 0; i < pNode.getChildCount(); i++) {
                text.append(i > 0 ? ", " : "").append(nodes(pNode.getChildAt(i)));
            }
            text.append(']');
        }
        return text.toString();
    }
}
