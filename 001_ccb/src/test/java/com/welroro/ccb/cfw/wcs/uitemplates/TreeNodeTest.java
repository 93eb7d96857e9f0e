/*
 * Checks that a TreeNode built over a model hierarchy with sort property "name" returns its
 * children and grandchildren in ascending name order. The models are dynamic proxies, so no real
 * model classes are needed.
 */
package com.welroro.ccb.cfw.wcs.uitemplates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welroro.ccb.cfw.cda.session.HierarchyNode;
import com.welroro.ccb.cfw.cda.session.ReadModel;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class TreeNodeTest {

    /** A hierarchy model whose property "name" is pName. */
    private static ReadModel node(String pName, ReadModel... pChildren) {
        // The proxy implements both interfaces. children and isLeaf follow the given array, and
        // getPropertyValue returns pName whatever property is asked. equals and hashCode go by
        // proxy identity, so nodes with the same name stay distinct. Any other method answers
        // false if it returns boolean, otherwise null.
        return (ReadModel) Proxy.newProxyInstance(TreeNodeTest.class.getClassLoader(),
            new Class<?>[] { ReadModel.class, HierarchyNode.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "children": return pChildren;
                    case "isLeaf": return pChildren.length == 0;
                    case "getPropertyValue": return pName;
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
    }

    @Test
    void childrenBuiltAtOnceAreSortedByTheSortProperties() throws Exception {
        // Children are given out of order, b before a and a2 before a1, so only sorting can put a
        // and a1 first; the grandchildren are then read with no further setup.
        TreeNode root = new TreeNode(node("root", node("b"), node("a", node("a2"), node("a1"))), null,
            new String[] { "name" }, true);

        Object[] children = root.children();
        assertEquals("a", ((TreeNode) children[0]).getModel().getPropertyValue("name"));
        assertEquals("b", ((TreeNode) children[1]).getModel().getPropertyValue("name"));
        Object[] grandChildren = ((TreeNode) children[0]).children();
        assertEquals("a1", ((TreeNode) grandChildren[0]).getModel().getPropertyValue("name"));
    }
}
