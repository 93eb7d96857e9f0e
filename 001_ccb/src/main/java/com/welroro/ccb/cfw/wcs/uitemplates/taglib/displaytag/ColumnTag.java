package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.ColumnRenderer;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.ColumnRendererFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.displaytag.model.Cell;
import org.displaytag.model.HeaderCell;

/**
 * Column tag that adds a pluggable cell renderer, a mandatory marker and extra link, option and
 * display settings, all handed to the enclosing TableTag's TableContents once per column.
 */
public class ColumnTag extends org.displaytag.tags.ColumnTag {

    private static final long serialVersionUID = 2612821502805801438L;

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/ColumnTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * renderer.
     */
    private String _renderer;

    /**
     * renderer params.
     */
    private String _rendererParams;

    /**
     * sortable.
     */
    private boolean _sortable = true;

    /**
     * Flag indicating whether the target should be opened in a new window.
     */
    private boolean _openInNewWindow;

    /**
     * Flag indicating whether the column is mandatory.
     */
    private boolean _mandatory;

    /**
     * The width of the column.
     */
    private String _width;

    /**
     * The icon to be displayed for the link.
     */
    private String _icon;

    /**
     * The URL to redirect to when the column value gets clicked.
     */
    private String _url;

    /**
     * The display mode for the column.
     */
    private String _displayMode = "E,E,D";

    /**
     * The option models for a combo box or multi-select box.
     */
    private String _optionModels;

    /**
     * The option values for a combo box or multi-select box.
     */
    private String _optionValues;

    /**
     * The option keys for a combo box or multi-select box.
     */
    private String _optionKeys;

    /**
     * The no selection item value for a combo box or multi-select box.
     */
    private String _noSelectionItemValue;

    /**
     * The no selection item key for a combo box or multi-select box.
     */
    private String _noSelectionItemKey;

    /**
     * The path to render.
     */
    private String _renderPath;

    /**
     * The handler name to call for the link.
     */
    private String _handler = "processPage";

    /**
     * The view name.
     */
    private String _viewName;

    /**
     * column property.
     */
    private String _property;

    /**
     * column titleKey.
     */
    private String _titleKey;

    /**
     * column title.
     */
    private String _title;

    /**
     * Map between key and value renderer impl.
     */
    private static Map<String, String> types = new HashMap<String, String>();

    static {
        // Keys accepted by setType; each maps to a renderer class name handed to
        // ColumnRendererFactory, so a new type needs an entry here.
        types.put("link", "com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.LinkRenderer");
        types.put("icon", "com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.IconRenderer");
        types.put("money", "com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.MoneyRenderer");
        types.put("textbox", "com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.TextBoxRenderer");
        types.put("combobox", "com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.ComboBoxRenderer");
        types.put("number", "com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.NumberRenderer");
        types.put("date", "com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.DateRenderer");
    }

    // ========== Métodos públicos ==========

    /**
     * Set column renderer.
     * 
     * @param value A key into map of types
     */
    public void setType(String value) throws JspException {
        // An unknown key yields null here and is rejected just below, listing the valid keys in
        // the message.
        this._renderer = types.get(value);

        if (_renderer == null) {
            throw new JspException("Invalid value for attribute 'type': "
            + value
            + ". The possible values are: "
            + types.keySet());
        }
    }

    /**
     * Sets the renderer.
     * 
     * @param pValue The renderer class name
     */
    public void setRenderer(String pValue) {
        // setType wins over setRenderer whichever the container calls first, since setRenderer
        // only fills a still-empty renderer; if setRenderer runs first, a later setType overwrites
        // it.
        if (_renderer == null) {
            // Don't overwrite setType. It's given priority.
            this._renderer = pValue;
        }
    }

    /**
     * Sets the property.
     * {@inheritDoc}
     * 
     * @param pValue the property to set
     * @see org.displaytag.tags.ColumnTag#setProperty(String)
     */
    @Override
    public void setProperty(String pValue) {
        // The property is kept locally as well because the parent keeps its own copy, and doEndTag
        // needs it for the model lookup and the localized title.
        super.setProperty(pValue);
        this._property = pValue;
    }

    /**
     * Sets the title.
     * {@inheritDoc}
     * 
     * @param pValue the title to set
     * @see org.displaytag.tags.ColumnTag#setTitle(String)
     */
    @Override
    public void setTitle(String pValue) {
        // Kept locally because an explicit title wins over the localized one in doEndTag.
        super.setTitle(pValue);
        this._title = pValue;
    }

    /**
     * Sets the titleKey.
     * {@inheritDoc}
     * 
     * @param pValue the titleKey to set
     * @see org.displaytag.tags.ColumnTag#setTitleKey(String)
     */
    @Override
    public void setTitleKey(String pValue) {
        // Kept locally for getLocalizedTitle, which resolves the title from this key and the
        // property.
        super.setTitleKey(pValue);
        this._titleKey = pValue;
    }

    /**
     * params for renderer.
     * 
     * @param pValue string containing key=value pair
     */
    public void setRendererParams(String pValue) {
        this._rendererParams = pValue;
    }

    /**
     * sets the sortable attribute.
     * 
     * @param pValue true to specify column as sortable
     */
    @Override
    public void setSortable(boolean pValue) {
        // The parent setter is not called here; doStartTag passes the stored flag on, so an
        // omitted attribute still counts as sortable.
        this._sortable = pValue;
    }

    /**
     * Sets the openInNewWindow attribute.
     * 
     * @param pOpenInNewWindow true to open in a new window
     */
    public void setOpenInNewWindow(boolean pOpenInNewWindow) {
        this._openInNewWindow = pOpenInNewWindow;
    }

    /**
     * Returns the openInNewWindow attribute value.
     * 
     * @return true to open in a new window
     */
    public boolean isOpenInNewWindow() {
        return this._openInNewWindow;
    }

    /**
     * Sets the mandatory attribute value.
     * 
     * @param pValue The mandatory flag value
     */
    public void setMandatory(String pValue) {
        // Boolean.parseBoolean gives false for null or anything but "true" in any case, so a bad
        // value leaves the column not mandatory.
        this._mandatory = Boolean.parseBoolean(pValue);
    }

    /**
     * Sets the width attribute value.
     * 
     * @param pValue The width value
     */
    public void setWidth(String pValue) {
        this._width = pValue;
    }

    /**
     * Sets the icon attribute value.
     * 
     * @param pValue The icon value
     */
    public void setIcon(String pValue) {
        this._icon = pValue;
    }

    /**
     * Sets the url attribute value.
     * 
     * @param pValue The url value
     */
    public void setUrl(String pValue) {
        this._url = pValue;
    }

    /**
     * Sets the displayMode attribute value.
     * 
     * @param pValue The displayMode value
     */
    public void setDisplayMode(String pValue) {
        this._displayMode = pValue;
    }

    /**
     * Sets the optionModels attribute value.
     * 
     * @param pValue The optionModels value
     */
    public void setOptionModels(String pValue) {
        this._optionModels = pValue;
    }

    /**
     * Sets the optionValues attribute value.
     * 
     * @param pValue The optionValues value
     */
    public void setOptionValues(String pValue) {
        this._optionValues = pValue;
    }

    /**
     * Sets the optionKeys attribute value.
     * 
     * @param pValue The optionKeys value
     */
    public void setOptionKeys(String pValue) {
        this._optionKeys = pValue;
    }

    /**
     * Sets the noSelectionItemValue attribute value.
     * 
     * @param pValue The noSelectionItemValue value
     */
    public void setNoSelectionItemValue(String pValue) {
        this._noSelectionItemValue = pValue;
    }

    /**
     * Sets the noSelectionItemKey attribute value.
     * 
     * @param pValue The noSelectionItemKey value
     */
    public void setNoSelectionItemKey(String pValue) {
        this._noSelectionItemKey = pValue;
    }

    /**
     * Return the render path.
     * 
     * @return The render path.
     */
    public String getRenderPath() {
        return _renderPath;
    }

    /**
     * Set the render path.
     * 
     * @param pRenderPath The render path.
     */
    public void setRenderPath(String pRenderPath) {
        this._renderPath = pRenderPath;
    }

    /**
     * Return the handler name.
     * 
     * @return The handler name.
     */
    public String getHandler() {
        return _handler;
    }

    /**
     * Set the handler name.
     * 
     * @param pHandler The handler name.
     */
    public void setHandler(String pHandler) {
        this._handler = pHandler;
    }

    /**
     * Return the view name.
     * 
     * @return The view name.
     */
    public String getViewName() {
        return _viewName;
    }

    /**
     * Set the view name.
     * 
     * @param pViewName The view name.
     */
    public void setViewName(String pViewName) {
        this._viewName = pViewName;
    }

    /**
     * get the TableTag ancestor.
     * 
     * @return TableTag
     */
    @Override
    protected TableTag getTableTag() {
        // Narrows to this package's TableTag; it is null when the column is not nested in one, and
        // callers dereference it without a check.
        return (TableTag) findAncestorWithClass(this, TableTag.class);
    }

    /**
     * start tag.
     * {@inheritDoc}
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {
        int res = super.doStartTag();

        // pass the locally kept sortable flag (default true) on to the parent tag
        super.setSortable(_sortable);

        TableTag tableTag = getTableTag();

        // With single or multi selection the table adds a selection column, so the first column of
        // each row first adds an empty cell to keep data cells aligned with headers.
        if ((("single".equals(tableTag.getSelection())) || ("multi".equals(tableTag.getSelection())))
        && tableTag.isFirstColumn()) {
            tableTag.addCell(Cell.EMPTY_CELL);
        }

        // Cleared after every column so only the first column of a row adds the placeholder; the
        // table is expected to set it again per row.
        tableTag.setFirstColumn(false);

        return res;
    }

    /**
     * end tag.
     * {@inheritDoc}
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    @Override
    public int doEndTag() throws JspException {
        // A column not marked mandatory, with a property and a renderer, takes its mandatory flag
        // from the first model's property metadata; an explicit true is never downgraded.
        if (!_mandatory && _property != null && _renderer != null) {
            try {
                final TableTag tableTag = getTableTag();
                final TableContents tableContents = tableTag.getTableContents();
                final List<Object> models = tableContents.getModels();

                // Only the first model is consulted, taken to describe every row; an empty or null
                // list leaves the flag unchanged.
                if (models != null && models.size() > 0) {
                    ReadModel model = (ReadModel) models.get(0);

                    if (model != null) {
                        // Dynamic models wrap the read model that carries the property metadata.
                        if (model instanceof DynaDataModel) {
                            model = ((DynaDataModel) model).getReadModel();
                        }

                        PropertyData propertyData = model.getPropertyData(_property);

                        if (propertyData != null) {
                            this._mandatory = propertyData.isMandatory();
                        }
                     }
                }
            } catch (UnsupportedPropertyException e) {
                // We take this as the model hasn't this property.
            }
        }

        // The asterisk markup is appended to the explicit or else the localized title before the
        // parent's doEndTag builds the header cell from it.
        if (_mandatory) {
            String title = (_title != null) ? _title : getLocalizedTitle();
            if (title != null) {
                super.setTitle(title + " <img class=\"DAMandatoryIconAsterisk\" " + "alt=\"Mandatory\" "
                + "src=\"webresources/icons/empty.png\">");
            }
        }

        // The parent's end tag must run first so the header cell for this column exists before it
        // is read below.
        final int res = super.doEndTag();

        final TableTag tableTag = getTableTag();
        final TableContents tableContents = tableTag.getTableContents();

        // Column metadata is collected only on the first row pass, so each column is added once
        // however many rows follow.
        if (tableTag.isFirstIteration()) {
            final List<HeaderCell> headerCells = tableTag.getTableModel().getHeaderCellList();
            // The header cell just added by the parent is the last in the list, which maps this
            // column to its header.
            final HeaderCell headerCell = headerCells.get(headerCells.size() - 1);

            TableContents.Column column = new TableContents.Column(headerCell);
            column.setMandatory(_mandatory);
            column.setWidth(_width);
            column.setIcon(_icon);
            column.setOpenInNewWindow(_openInNewWindow);
            column.setUrl(_url);
            column.setDisplayMode(_displayMode);
            column.setOptionModels(_optionModels);
            column.setOptionValues(_optionValues);
            column.setOptionKeys(_optionKeys);
            column.setNoSelectionItemKey(_noSelectionItemKey);
            column.setNoSelectionItemValue(_noSelectionItemValue);
            column.setRenderPath(_renderPath);
            column.setHandler(_handler);
            column.setViewName(_viewName);

            // The renderer instance is created once per column and shared by every row of the
            // table.
            ColumnRenderer renderer = ColumnRendererFactory.getColumnRenderer(pageContext, _renderer);

            // the factory may return no renderer
            if (renderer != null) {
                renderer.setParams(_rendererParams);
                column.setRenderer(renderer);

                // set the table for expression evaluation
                renderer.setParentTag(tableTag);
            }

            // pass also the BodyContent to the TableContents object
            if (getBodyContent() != null) {
                // Body content is captured as a static value for the column, kept alongside any
                // renderer.
                column.setStaticValue(getBodyContent().getString());
            }

            tableContents.addColumn(column);
        }

        // Resetting at the end of every tag keeps a pooled tag instance from carrying attributes
        // into the next column or row.
        release();

        return res;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    @Override
    public void release() {
        // Defaults here must match the field initializers, such as "E,E,D", "processPage" and
        // sortable true.
        super.release();
        _renderer = null;
        _rendererParams = null;
        _sortable = true;
        _openInNewWindow = false;
        _mandatory = false;
        _width = null;
        _icon = null;
        _url = null;
        _displayMode = "E,E,D";
        _optionModels = null;
        _optionValues = null;
        _optionKeys = null;
        _noSelectionItemValue = null;
        _noSelectionItemKey = null;
        _handler = "processPage";
        _viewName = null;
        _renderPath = null;
        _property = null;
        _titleKey = null;
        _title = null;
    }

    protected String getLocalizedTitle() {
        // Title resolution uses the table's resource provider with the title key, falling back on
        // the property as the provider decides.
        TableTag tableTag = getTableTag();
        return tableTag.getProperties().geResourceProvider()
                .getResource(_titleKey, _property, tableTag, pageContext);
    }
}
