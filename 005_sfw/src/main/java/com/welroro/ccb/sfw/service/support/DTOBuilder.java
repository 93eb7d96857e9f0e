package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.func.validation.constraints.NotNull;
import com.welroro.ccb.sfw.remoting.annotations.DTO;
import com.welroro.ccb.sfw.remoting.dto.CurrencyDTO;
import com.welroro.ccb.sfw.remoting.dto.MonetaryValueDTO;
import com.welroro.ccb.sfw.remoting.dto.ReferenceDTO;
import com.welroro.ccb.sfw.remoting.dto.SearchInputDTO;
import com.welroro.ccb.sfw.remoting.dto.SearchResultListDTO;
import com.welroro.ccb.sfw.remoting.soi.CDFArgNode;
import com.welroro.ccb.sfw.remoting.soi.CDFComponentNode;
import com.welroro.ccb.sfw.remoting.soi.CDFListNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNode;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.asm.AnnotationVisitor;
import org.springframework.asm.ClassWriter;
import org.springframework.asm.FieldVisitor;
import org.springframework.asm.MethodVisitor;
import org.springframework.asm.Opcodes;
import org.springframework.asm.Type;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

/**
 * Generates the byte code of a DTO class from a <code>component</code> node of a CDF: a public
 * Java bean with one private field and a public getter and setter per child node. The property
 * name is the <code>property</code> of the child; its type is the Java type of the CDF
 * <code>type</code> (or the <code>class</code> of the child), <code>java.util.List</code> for a
 * <code>list</code> and the DTO of a nested <code>component</code>. A mandatory child gets
 * {@link NotNull}, a child with a validation expression gets {@link Value} with it, and the class
 * itself {@link DTO}.
 */
public class DTOBuilder {

	/**
	 * DTOs the framework provides itself, by simple name, with the internal name of their class;
	 * they are used as they are and never generated.
	 */
	public static final Map<String, String> DtosToUseFromFramework;
	static {
		Map<String, String> lDtos = new HashMap<String, String>();
		for (Class<?> lClass : new Class<?>[] { MonetaryValueDTO.class, CurrencyDTO.class, ReferenceDTO.class,
				SearchInputDTO.class, SearchResultListDTO.class }) {
			// The internal name uses '/' between package parts. Descriptors below wrap it as "L" +
			// name + ";".
			lDtos.put(lClass.getSimpleName(), Type.getInternalName(lClass));
		}
		// The map is read-only once the class is loaded.
		DtosToUseFromFramework = Collections.unmodifiableMap(lDtos);
	}

	/** Java types of the CDF argument types */
	private static final Map<String, Class<?>> ARG_TYPES = new HashMap<String, Class<?>>();
	static {
		// Keys must match the CDF type exactly, case included. An unknown or null type becomes
		// Object in getDescriptor.
		ARG_TYPES.put("CHAR", Character.class);
		ARG_TYPES.put("STRING", String.class);
		ARG_TYPES.put("INTEGER", Integer.class);
		ARG_TYPES.put("LONG", Long.class);
		ARG_TYPES.put("DATE", Date.class);
		// DATE and DATETIME share java.util.Date; the property type does not tell them apart.
		ARG_TYPES.put("DATETIME", Date.class);
		ARG_TYPES.put("MONEY", MonetaryValueDTO.class);
		ARG_TYPES.put("BOOLEAN", Boolean.class);
		ARG_TYPES.put("FLOAT", Double.class);
		ARG_TYPES.put("BINARY", byte[].class);
	}

	/**
	 * Generates the DTO class of the component named like the simple name of the class.
	 *
	 * @param pDtoName the class name, with '.' or '/' between the package parts
	 * @param pCdfNode the component node, or a node the component is nested in
	 * @param pDtoInfo the DTOs generated together, by simple name, for the packages of nested DTOs;
	 *            may be null (nested DTOs are then in the package of this one)
	 * @param pProjectName the project the DTO is generated for (written into the source file
	 *            attribute)
	 * @return the byte code, or null if there is no such component below the node
	 */
	public byte[] generateDTOBytes(String pDtoName, CDFNode pCdfNode, Map<String, DTOInfoHolder> pDtoInfo,
			String pProjectName) {
		// For example, "a.b.FooDTO" gives internal name "a/b/FooDTO", package "a/b/" and simple
		// name "FooDTO". Without a separator the package is "".
		String lInternalName = pDtoName.replace('.', '/');
		int lSlash = lInternalName.lastIndexOf('/');
		// The package keeps its trailing '/', so nested DTO descriptors are built by plain
		// concatenation.
		String lPackage = lSlash < 0 ? "" : lInternalName.substring(0, lSlash + 1);
		String lSimpleName = lInternalName.substring(lSlash + 1);
		// The first matching component is taken, searching depth-first in child order.
		CDFNode lComponent = findComponent(pCdfNode, lSimpleName);
		if (lComponent == null) {
			return null;
		}

		// ASM computes max stack and locals, so visitMaxs(0, 0) below is only a placeholder. All
		// generated methods are straight-line, so no stack map frames are needed.
		ClassWriter lWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		lWriter.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, lInternalName, null, "java/lang/Object",
				null);
		// The source attribute is "project:FooDTO", or just "FooDTO" when the project is null or
		// empty.
		lWriter.visitSource(StringUtils.hasLength(pProjectName) ? pProjectName + ":" + lSimpleName : lSimpleName,
				null);
		// The annotation is visible at run time (true), as for the field annotations below.
		lWriter.visitAnnotation(Type.getDescriptor(DTO.class), true).visitEnd();

		// This is a public no-argument constructor that only calls Object's one, as a Java bean
		// needs.
		MethodVisitor lConstructor = lWriter.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
		lConstructor.visitCode();
		lConstructor.visitVarInsn(Opcodes.ALOAD, 0);
		lConstructor.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
		lConstructor.visitInsn(Opcodes.RETURN);
		lConstructor.visitMaxs(0, 0);
		lConstructor.visitEnd();

		// Child order is kept. A later child with the same property replaces the earlier node but
		// keeps its position, so no field is declared twice.
		Map<String, CDFNode> lProperties = new LinkedHashMap<String, CDFNode>();
		if (lComponent.hasChildren()) {
			for (CDFNode lChild : lComponent.getChildren()) {
				if (!lChild.isEndNode()) {
					// A child without a property is named after the node itself.
					String lProperty = lChild.getProperty() != null ? lChild.getProperty() : lChild.getName();
					lProperties.put(lProperty, lChild);
				}
			}
		}
		for (Map.Entry<String, CDFNode> lEntry : lProperties.entrySet()) {
			addProperty(lWriter, lInternalName, lEntry.getKey(), lEntry.getValue(), lPackage, pDtoInfo);
		}
		lWriter.visitEnd();
		return lWriter.toByteArray();
	}

	/** the component node with the given name: the node itself or one below it */
	private static CDFNode findComponent(CDFNode pNode, String pName) {
		if (pNode instanceof CDFComponentNode && !pNode.isEndNode() && pName.equals(pNode.getName())) {
			return pNode;
		}
		if (pNode.hasChildren()) {
			for (CDFNode lChild : pNode.getChildren()) {
				CDFNode lFound = findComponent(lChild, pName);
				if (lFound != null) {
					return lFound;
				}
			}
		}
		return null;
	}

	private void addProperty(ClassWriter pWriter, String pOwner, String pProperty, CDFNode pNode, String pPackage,
			Map<String, DTOInfoHolder> pDtoInfo) {
		String lDescriptor = getDescriptor(pNode, pPackage, pDtoInfo);
		String lSignature = null;
		// The generic signature comes from the first non-end element, e.g.
		// "Ljava/util/List<La/b/ItemDTO;>;". Without one, the list stays raw.
		if (pNode instanceof CDFListNode && pNode.hasChildren()) {
			for (CDFNode lElement : pNode.getChildren()) {
				if (!lElement.isEndNode()) {
					lSignature = "Ljava/util/List<" + getDescriptor(lElement, pPackage, pDtoInfo) + ">;";
					break;
				}
			}
		}

		FieldVisitor lField = pWriter.visitField(Opcodes.ACC_PRIVATE, pProperty, lDescriptor, lSignature, null);
		if (pNode.isMandatory()) {
			lField.visitAnnotation(Type.getDescriptor(NotNull.class), true).visitEnd();
		}
		if (pNode.getValidationExpression() != null) {
			AnnotationVisitor lValue = lField.visitAnnotation(Type.getDescriptor(Value.class), true);
			// The validation expression is stored unchanged as the string value of @Value.
			lValue.visit("value", pNode.getValidationExpression());
			lValue.visitEnd();
		}
		lField.visitEnd();

		// Only the first letter is upper-cased: "amount" gives getAmount and setAmount.
		String lAccessor = StringUtils.capitalize(pProperty);
		Type lType = Type.getType(lDescriptor);

		MethodVisitor lGetter = pWriter.visitMethod(Opcodes.ACC_PUBLIC, "get" + lAccessor, "()" + lDescriptor,
				lSignature == null ? null : "()" + lSignature, null);
		lGetter.visitCode();
		lGetter.visitVarInsn(Opcodes.ALOAD, 0);
		lGetter.visitFieldInsn(Opcodes.GETFIELD, pOwner, pProperty, lDescriptor);
		// getOpcode picks the return and load instructions that match the type, so a primitive
		// class from getClazz also works. The setter's single argument is always in slot 1.
		lGetter.visitInsn(lType.getOpcode(Opcodes.IRETURN));
		lGetter.visitMaxs(0, 0);
		lGetter.visitEnd();

		MethodVisitor lSetter = pWriter.visitMethod(Opcodes.ACC_PUBLIC, "set" + lAccessor, "(" + lDescriptor + ")V",
				lSignature == null ? null : "(" + lSignature + ")V", null);
		lSetter.visitCode();
		lSetter.visitVarInsn(Opcodes.ALOAD, 0);
		lSetter.visitVarInsn(lType.getOpcode(Opcodes.ILOAD), 1);
		lSetter.visitFieldInsn(Opcodes.PUTFIELD, pOwner, pProperty, lDescriptor);
		lSetter.visitInsn(Opcodes.RETURN);
		lSetter.visitMaxs(0, 0);
		lSetter.visitEnd();
	}

	/** the type descriptor of the property of a child node */
	private static String getDescriptor(CDFNode pNode, String pPackage, Map<String, DTOInfoHolder> pDtoInfo) {
		// The checks run in this order: list, explicit class, framework DTO, DTO generated
		// together, same package; the first match decides.
		if (pNode instanceof CDFListNode) {
			return Type.getDescriptor(List.class);
		}
		if (pNode instanceof CDFComponentNode) {
			String lName = pNode.getName();
			if (pNode.getClazz() != null) {
				return Type.getDescriptor(pNode.getClazz());
			}
			if (DtosToUseFromFramework.containsKey(lName)) {
				return "L" + DtosToUseFromFramework.get(lName) + ";";
			}
			DTOInfoHolder lInfo = (pDtoInfo == null) ? null : pDtoInfo.get(lName);
			if (lInfo != null) {
				// For example, path "a/b" and simple name "FooDTO" give "La/b/dto/FooDTO;", so the
				// path must use '/'.
				return "L" + lInfo.getPathName() + "/dto/" + lInfo.getSimpleName() + ";";
			}
			// Otherwise the nested DTO is assumed to sit in the package of the DTO being built.
			return "L" + pPackage + lName + ";";
		}
		if (pNode instanceof CDFArgNode && pNode.getClazz() != null) {
			return Type.getDescriptor(pNode.getClazz());
		}
		Class<?> lType = ARG_TYPES.get(pNode.getType());
		return Type.getDescriptor(lType == null ? Object.class : lType);
	}

	/**
	 * What is known of a DTO to generate: its simple name, the path (package) it goes to, the
	 * command group it was found in, its component node and whether it is an input DTO.
	 */
	public static class DTOInfoHolder {
		private String _simpleName;
		private String _pathName;
		private String _commandGroup;
		private CDFNode _cdfNode;
		/**
		 * This flag has a setter only and is never read here.
		 */
		private boolean _inputDto;

		public String getSimpleName() {
			return _simpleName;
		}

		public void setSimpleName(String pSimpleName) {
			_simpleName = pSimpleName;
		}

		public String getPathName() {
			return _pathName;
		}

		public void setPathName(String pPathName) {
			_pathName = pPathName;
		}

		public String getCommandGroup() {
			return _commandGroup;
		}

		public void setCommandGroup(String pCommandGroup) {
			_commandGroup = pCommandGroup;
		}

		public CDFNode getCdfNode() {
			return _cdfNode;
		}

		public void setCdfNode(CDFNode pCdfNode) {
			_cdfNode = pCdfNode;
		}

		public void setInputDto(boolean pInputDto) {
			_inputDto = pInputDto;
		}
	}
}
