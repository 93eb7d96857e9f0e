package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.func.util.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * Class <B>根据标签的属性配置来获取TreeTableCellRenderer实现类的地方。</B><br/>
 * 
 * 
 */
public class TreeTableCellRendererMapFactory
{
    /**
     * 根据配置的类名列表，返回列序号到渲染器的Map对象。 配置格式:
     * classname-full-name,classname2-full-name。 逗号作为分割每列的渲染器，空项或不是TreeTableCellRenderer的类跳过该列。
     * 
     * @param pPageContext
     * @param pRendererMapValues
     * @return
     */
    public static Map<Integer, TreeTableCellRenderer> getTreeTableCellRendererMap(PageContext pPageContext,
            String pRendererMapValues)
    {
        // Each call fills a new map, so a returned map is never changed by later calls or other
        // threads.
        Map<Integer, TreeTableCellRenderer> _rendererMap = new HashMap<Integer, TreeTableCellRenderer>();
        if (pRendererMapValues == null || "".equals(pRendererMapValues.trim()))
        {
            // Null or blank input returns null, not an empty map, so callers must check for null.
            return null;
        }
        // The position of each entry is its column index; for example "A,,B" maps column 0 to A
        // and column 2 to B. Trailing empty entries are dropped by split, which does not matter
        // since empty entries add nothing.
        String[] renderers = pRendererMapValues.split(",");
        int columnCount = 0;
        for (String renderer : renderers)
        {
            // An empty entry only advances the column index. An entry of spaces is not empty and
            // is passed on to createObject.
            if ("".equals(renderer))
            {
                columnCount++;
                continue;
            }
            Object rendererObject = ReflectionUtils.createObject(renderer);

            // Any object that is not a TreeTableCellRenderer, including null, still uses up its
            // column index but gets no map entry.
            if (rendererObject instanceof TreeTableCellRenderer)
            {
                _rendererMap.put(columnCount, (TreeTableCellRenderer) rendererObject);
            }
            columnCount++;
        }
        return _rendererMap;
    }
}
