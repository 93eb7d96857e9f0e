package com.welroro.ccb.common.soi;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * This interface is used to list to verify that the given command contains the correct parameters.
 * 
 */
public interface ParameterList {

	/**
	 * The flag constants are single bits, so they can be OR-combined; for example OPTIONAL|GROUP
	 * is 1|8 = 9.
	 */
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ParameterList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	/** Flag constant for optional values */
	public final static int CONST_BIT_0_OPTIONAL = 1;
	/** Flag constant for private key values. Flag used only for the front-end database. */
	public final static int CONST_BIT_1_PRIVATE_KEY = 2;
	/** Flag constant for public key values. Flag used only for the front-end database. */
	public final static int CONST_BIT_2_PUBLIC_KEY = 4;
	/** Flag constant for groups. */
	public final static int CONST_BIT_3_GROUP = 8;
	/** Flag for mapping values. This field is not wiped out if the command is send to the backend. */
	public final static int CONST_BIT_4_MAPPING = 16;

    /**
     * Class which holds information about the parameter info.
     */
	public static class ParameterInfo implements Serializable {

		/**
		 * Fixed identification string.
		 */
		public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ParameterList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

		/**
		 * Fixed serialVersionUID. Changing the fields without care breaks deserialization of
		 * previously serialized instances.
		 */
		private static final long serialVersionUID = -7431871141806500029L;

		protected String _name;
		protected SVLType _type;
		protected int _flags;
		/**
		 * The length is a short, so values above 32767 cannot be represented.
		 */
		protected short _length;

		protected ParameterList _subList;
		protected GroupInfo _group;
		/** Additional arbitrary data that can be assigned to a ParameterInfo object */
		public Object _additionalData;
		/**
		 * Class<?> is serializable, and the same is required of _additionalData's runtime value
		 * and of _type for serialization to succeed.
		 */
		private String _property;
		/** Class of this parameter */
		private Class<?> _clazz;
		/** Additional detail data depending on the ParameterInfo type */
		private ParameterInfo _component;
		
		/**
		 * Creates a new instance.
		 *
		 * @param name
		 *            name
		 * @param type
		 *            type
		 * @param flags
		 *            flags (e.g. {@link ParameterList#CONST_BIT_0_OPTIONAL}
		 * @param length
		 *            length of object
		 * @param subList
		 */
		public ParameterInfo(String name, SVLType type, int flags, short length,  ParameterList subList) {
			_name = name;
			_type = type;
			_flags = flags;
			_length = length;
			_subList = subList;
		}

		/**
		 * Adds the parameter to a certain group.
		 * 
		 * @param pGroup
		 *            the group info.
		 */
		public void setGroupInfo(GroupInfo pGroup) {
			_group = pGroup;
		}

		/**
		 * @return the group information or <code>null</code> if the parameter is not part of a group.
		 */
		public GroupInfo getGroupInfo() {
			return _group;
		}

		/**
		 * @return true if this parameter is part of a mandatory group.
		 */
		public boolean isMemberOfMandatoryGroup() {
			// A parameter with no group is never treated as a member of a mandatory group.
			GroupInfo myGroup = getGroupInfo();
			if (myGroup != null) {
				return myGroup.isMandatory();
			} else {
				return false;
			}
		}

		/**
		 * Empty constructor.
		 */
        public ParameterInfo() {
            
        }
		/** @return name */
		public String getName() {
			return _name;
		}

		/** @return type */
		public SVLType getType() {
			return _type;
		}

		/** @return flags */
		public int getFlags() {
			return _flags;
		}

		/** @return length */
		public short getLength() {
			return _length;
		}

		/** @return sublist */
		public ParameterList getSubList() {
			return _subList;
		}
		
		/**
		 * Sets the subList
		 * 
		 * @param pSubList new sublist. Remark: if sublist is of flag mapped, mapping gets copied to this object.
		 */
		public void setSubList(ParameterList pSubList) {
			/* Copy flag of sublist */
			if ((pSubList.getFlags() & ParameterList.CONST_BIT_4_MAPPING) > 0) {
				// Only the MAPPING bit is propagated upward, and only ever set, never cleared.
				_flags |= ParameterList.CONST_BIT_4_MAPPING;
			}
			// pSubList must not be null, because its flags are read above before assignment.
			_subList = pSubList;
		}

		/** @return if component is mandatory */
		public boolean isMandatory() {
			// Mandatory is the absence of the OPTIONAL bit, so a parameter with flags 0 is
			// mandatory.
			return (getFlags() & CONST_BIT_0_OPTIONAL) == 0;
		}
		
		/** @return if component is private key. */
		public boolean isPrivateKey() {
			return (getFlags() & CONST_BIT_1_PRIVATE_KEY) != 0;
		}
		
		/** @return if component is public key. */
		public boolean isPublicKey() {
			return (getFlags() & CONST_BIT_2_PUBLIC_KEY) != 0;
		}

		/**
		 * Returns the string description of the object.
		 *
		 * @return String : String description
		 */
		@Override
		public String toString() {
			// The format is name:type,f=flags,l=length; for example "ID:T,f=1,l=10".
			StringBuilder result = new StringBuilder();
			result.append(_name);
			result.append(':');
			result.append(_type);
			result.append(",f=");
			result.append(_flags);
			result.append(",l=");
			result.append(_length);
			return result.toString();
		}

		/**
		 * @return the property
		 */
		public String getProperty() {
			return _property;
		}

		/**
		 * @param pProperty 
		 *            the property to set
		 */
		public void setProperty(String pProperty) {
			_property = pProperty;
		}

		/**
		 * @return the clazz
		 */
		public Class<?> getClazz() {
			return _clazz;
		}

		/**
		 * @param pClazz 
		 *            the clazz to set
		 */
		public void setClazz(Class<?> pClazz) {
			_clazz = pClazz;
		}

		/**
         * This method returns the component information which can be used together with the NV element.
         * @return the detailed parameter info.
         */
        public ParameterInfo getComponent() {
            return _component;
        }
        
        /**
         * sets the component information which can be used together with the NV element.
         * @param pComponent Thedetailed parameter info.
         */
        public void setComponent(ParameterInfo pComponent) {
            _component = pComponent;
        }

		/**
		 * @param pValue
		 *            the name to set
		 */
		public void setName(String pValue) {
			_name = pValue;
		}
		
		/**
		 * Adds an additional flag.
		 * @param pFlag the flag which has to be set.
		 */
		public void addFlag(int pFlag) {
			// Flags can only be added here; nothing in this class removes a flag except
			// re-creating the object.
			_flags |= pFlag; 
		}

		/**
		 * @return the additional Data assigned to this ParameterInfo object
		 */
		public Object getAdditionalData() {
			return _additionalData;
		}

		/**
		 * Set additional arbitrary data that can be assigned to this parameterInfo object
		 * @param pAdditionalData The data to set
		 */
		public void setAdditionalData(Object pAdditionalData) {
			_additionalData = pAdditionalData;
		}
	}
	
	/** 
	 * This class contains information about a group.
	 */
	public static class GroupInfo extends ParameterInfo {
		/**
		 * Fixed identification string.
		 */
		public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ParameterList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

		private static final long serialVersionUID = 1L;
        /**
         * Public mutable field with no accessor logic.
         */
        public String[] tmpMemberNames;
		/** Containing members of group */
		protected List<ParameterInfo> _members = Collections.emptyList();
		
		/**
		 * Creates a new group info.
		 * 
		 * @param name name of group
		 * @param flags flags of group
		 */
		public GroupInfo(String name, int flags) {
			// A group has no type, a length of 0 and no sublist; only its name and flags are
			// meaningful.
			super(name, (SVLType) null, flags, (short) 0, null);
		}
		
		
		/**
		 * @return the members
		 */
		public List<ParameterInfo> getMembers() {
			return _members;
		}

		
		/**
		 * @param pMembers The members to set
		 */
		public void setMembers(List<ParameterInfo> pMembers) {
			// The list is stored as given, not copied, so later changes by the caller are visible
			// here.
			_members = pMembers;
		}
	}
	

	/**
	 * Gets the type of the representation of the parameter list.
	 * @return the type of the parameterlist.
	 */
	public SVLType getListType();
	
	/**
	 * Returns the native data type for the prameter with the given name.
	 *
	 * @param pName
	 *            name of the parameter
	 * @return int data type
	 * @throws SignatureMismatchException
	 *             will be thrown when the parameter name was not found in the
	 *             list
	 */
	public SVLType getDataType(String pName) throws SignatureMismatchException;

	/** 
	 * @return the flags of the parameterlist object 
	 */
	public int getFlags();
	
	/**
	 * Returns the flags for the prameter with the given name.
	 *
	 * @param pName
	 *            name of the parameter
	 * @return int flags
	 * @throws SignatureMismatchException
	 *             will be thrown when the parameter name was not found in the
	 *             list
	 */
	public int getFlags(String pName) throws SignatureMismatchException;

	/**
	 * Returns the length of the parametereintrag with the given name.
	 *
	 * @param pName
	 *            name of the parameter
	 * @return int length
	 * @throws SignatureMismatchException
	 *             will be thrown when the parameter name was not found in the
	 *             list
	 */
	public int getLength(String pName) throws SignatureMismatchException;

	/**
	 * Returns the names of the included parameters in this NV pairs.
	 *
	 * @return String[] list of names.
	 */
	public String[] getParameterNames();

	/**
	 * Returns the sub list for the parameter with the given name.
	 *
	 * @param pName
	 *            name
	 * @return the sublist or null if the parameter with the given name was not found.
	 */
	public ParameterList getSublist(String pName);
	
	/**
	 * Returns the sub parameter infos for the current parametres.
	 *
	 * @return the list of parameter infos.
	 */
	public List<ParameterInfo> getSublistParameterInfos();

	/**
	 * Flag to check whether the complete object is mandatory or optional.
	 * Has no direct impact on parameter flags.
	 *
	 * @return <code>true</code> if the complete object is mandatory.
     *         <code>false</code> if the object is optional.
	 */
	public abstract boolean isMandatory();

	/**
	 * Checks a parameter if it is mandatory for this command.
	 *
	 * @param pName
	 *            - the parametername, that should be checked.
	 */
	public abstract boolean isMandatory(String pName);
	
	/**
	 * Checks a parameter if it is a public key for this command.
	 *
	 * @param pName
	 *            - the parameter name, that should be checked.
	 *   @return if parameter is visible public key 
	 */
	public abstract boolean isPublicKey(String pName);
	
	/**
	 * Checks a parameter if it is a private key for this command.
	 *
	 * @param pName
	 *            - the parameter name, that should be checked.
	 *   @return if parameter is private key
	 */
	public abstract boolean isPrivateKey(String pName);

	/**
	 * Returns the number of the included parameters which are in this NV pairs.
	 *
	 * @return number of parameters
	 */
	public abstract int size();

	/**
	 * Returns <code>true</code> if the parameter list is empty.
	 *
	 * @return true if the parameter list is empty.
	 */
	public abstract boolean isEmpty();

	/**
	 * Returns the {@link ParameterList.ParameterInfo} object related to the given parameter.
	 *
	 * @param pName
	 *            name of the parameter
	 * @return information about the parameter flags and so on
	 */
	public abstract ParameterList.ParameterInfo getParameterInfo(String pName);

    /**
     * Returns the string description of the parameter list.
     *
     * @return parameter list as string.
     */
    public String toString();
    
    /**
     * @return the groups in this parameter list
     */
    public List<GroupInfo> getGroups();

   
	/**
	 * Adds a group information into this parameter list.
	 * 
	 * @param pGroupInfo
	 *            group information.
	 */
	public void addGroupInfo(GroupInfo pGroupInfo);

	/**
	 * This method adds a new ParameterInfo to the List
	 * @param pParameterInfo the parameter info to be added.
	 */
    public void add(ParameterInfo pParameterInfo);
}
