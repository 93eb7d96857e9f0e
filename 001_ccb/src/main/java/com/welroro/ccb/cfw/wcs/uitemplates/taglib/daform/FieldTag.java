package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>
 * A FieldTag represents a basic UI control that will hold and display a field of data on a page.
 * </p>
 */
public class FieldTag extends BaseFieldTag 
{
// Constants
    public static final String		WHAT_ID						    = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/FieldTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Process the beginning of this tag.
	 * @return SKIP_BODY.
	 * @throws JspException if an error occurs.
	 */
	public int doStartTag() throws JspException
	{
		StringBuffer html = new StringBuffer();
		prepareHTMLStartTag( html );
		HttpResponseUtils.write(pageContext,html.toString());
		return SKIP_BODY;
    }

    
	/**
	 * Process the end tag for this instance.
	 * @throws JspException if an error occurs.
	 */
	public int doEndTag() throws JspException
	{
		cleanup( true );
		return EVAL_PAGE;
	}

	/**
	 * Prints the default html to display this field.
	 *
	 * @param html the writer where the html should be output
	 * @throws JspException if an error occurs.
	 */
	public void prepareHTMLStartTag( StringBuffer html ) throws JspException
	{
		// Model-related attributes are resolved before the id, type and width defaults are
		// applied.
		initializeModelRelatedAttributes();
		if( getId() == null ) setId( "FieldTag" );
		setType( "TEXT" );
		Tag parent = this.getParent();
		
		String[] inputSeparators = {"", "" };
		if( parent != null ) {
			if( parent instanceof SubTagParentI ) {
				// Separators are applied only in E or D mode; in other modes the field renders
				// without them.
				inputSeparators = ( (SubTagParentI)parent ).requestSeparators( this );
			}
		}

		if (getWidth() == null) setWidth( "S" ); // default for fields.
		// Width defaults to "S" first, so only an explicit invalid width fails.
		if (!isSizeValid())
		{
			String[] args = 
			{	getId() + "." + getName(),        // *t1
				getWidth(),                       // *s2
				"width"                           // *n3
			};
			throw new LocalizedJspException( "Invalid_Attribute_Value_Message", args, pageContext );
		}

		if( getCurrentDisplayMode().equals( "E" ) || getCurrentDisplayMode().equals( "D" ) ) {

			html.append( inputSeparators[0] ); 
			prepareHTMLField( html );
			html.append( inputSeparators[1] );
		}
		else
			prepareHTMLField( html );
   }

	/**
	 * Releases all of the resources allocated for this tag
	 * so that it can be pooled and/or used again.
	 */
	public void release()
	{
		super.release();
	}


	/**
	 * Resets the state of this tag to its default.
	 * @param callSuper indicates whether to call <code>cleanup</code> on
	 * the super class.
	 */
	protected void cleanup( boolean callSuper )
	{
		if( callSuper )
			 super.cleanup( callSuper );
	}



	/**
	 * Get the current mode of this element.
	 * 
	 * @return The current mode of this element.
	 * @throws JspException if an error occurs.
	 */
	public String getCurrentDisplayMode() throws JspException
    {
		// The mode is resolved once per use from the nearest BaseFormElementTag ancestor and
		// cached.
		if ( _currentDisplayMode == null )
		{
			BaseFormElementTag formElementTag = (BaseFormElementTag) findAncestorWithClass( this, BaseFormElementTag.class );
			if ( formElementTag == null )
			{
				String[] args = 
				{	getId(),                 //*t1
					"DAField"              //*s2
				};
				throw new LocalizedJspException( "Invalid_Nesting_Message", args, pageContext );
			}
			_currentDisplayMode = formElementTag.getCurrentDisplayMode();
		}
		return _currentDisplayMode;
    }


	/**
	 * Initializes the Model Object.
	 * @throws JspException if an error occurs.
	 */
	protected void initializeModelObject() throws JspException
	{
		// A property with no local model takes its model object from the nearest
		// BasePropertyModelTag, which is initialized on demand; a model object that is still null
		// is an error.
		if ( _model == null && _property != null )
		{
			BasePropertyModelTag modelTag = (BasePropertyModelTag) findAncestorWithClass(
			   this, BasePropertyModelTag.class);

			if ( modelTag != null )
			{
				if ( modelTag.getModelObject() == null ) modelTag.initializeModelObject();
				if ( modelTag.getModelObject() == null)
				{
					String[] args = 
					{	getId(),               // *t1
						"model"            // *s2
					};
					throw new LocalizedJspException( "Attribute_Not_Defined_Message", args, pageContext );    
				}
				_modelObject = modelTag.getModelObject();
			}
			else
				super.initializeModelObject();
		}
		else
			super.initializeModelObject();
	}





}
