/*
 * Each operation opens a request that expects a reply, writes its in arguments in the order the
 * server skeleton reads them, invokes it, and reads the result from the reply. A user exception
 * arrives as an ApplicationException whose repository id picks the helper that rebuilds and throws
 * the declared exception; any other id becomes MARSHAL. A RemarshalException repeats the same
 * call, and every path releases the reply stream in finally. Java serialization stores the
 * reference as a string and restores its delegate from it.
 */
package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.StringSequenceIHelper;

import java.io.IOException;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client-side stub for ServiceFactoryI, the factory a login returns; it hands out the service
 * objects of the session.
 */
public class _ServiceFactoryIStub extends ObjectImpl implements ServiceFactoryI{

	/**
	 * Repository ids of this interface, returned by _ids for type checks.
	 */
	private static String[] __ids = {"IDL:com/welroro/ccb/soi/ServiceFactoryI:1.0"};
	
	public com.welroro.ccb.soi.ServiceObjectI getServiceObjectI(java.lang.String componentId, java.lang.String version) throws com.welroro.ccb.soi.SecurityExceptionI, com.welroro.ccb.soi.UnknownComponentExceptionI, com.welroro.ccb.soi.SystemExceptionI{
		final String opName = "getServiceObjectI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			// componentId is written before version; the skeleton reads them back in that order.
			_out.write_string(componentId);
			_out.write_string(version);
			_in = this._invoke(_out);
			// ServiceObjectIHelper.read narrows the returned reference, so it comes back as a
			// typed ServiceObjectI or null.
			return ServiceObjectIHelper.read(_in);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/SecurityExceptionI:1.0")){
				throw SecurityExceptionIHelper.read(_in);
			}else if(_id.equals("IDL:com/welroro/ccb/soi/UnknownComponentExceptionI:1.0")){
				throw UnknownComponentExceptionIHelper.read(_in);
			}else if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else{
				// An id not declared for this operation cannot be unmarshalled here, so it is
				// reported as MARSHAL carrying that id.
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			// Retries with the same arguments; each retry opens a new request.
			return getServiceObjectI(componentId,version);
		}finally{
			_releaseReply(_in);
		}
	}
	
	public java.lang.String[] getComponentIdsI() throws com.welroro.ccb.soi.SystemExceptionI{
		final String opName = "getComponentIdsI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			_in = this._invoke(_out);
			return StringSequenceIHelper.read(_in);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		} catch(RemarshalException ex){
			return getComponentIdsI();
		}finally{
			_releaseReply(_in);
		}
	}
	
	public java.lang.String[] getComponentVersionsI(java.lang.String componentId) throws com.welroro.ccb.soi.UnknownComponentExceptionI, com.welroro.ccb.soi.SystemExceptionI{
		final String opName = "getComponentVersionsI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			_out.write_string(componentId);
			_in = this._invoke(_out);
			return StringSequenceIHelper.read(_in);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/UnknownComponentExceptionI:1.0")){
				throw UnknownComponentExceptionIHelper.read(_in);
			}else if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			return getComponentVersionsI(componentId);
		}finally{
			_releaseReply(_in);
		}
	}
	
	/**
	 * disposeI
	 */
	public void disposeI() throws SystemExceptionI {
		final String opName = "disposeI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			// The reply carries no body; success is simply the absence of an exception.
			_in = this._invoke(_out);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			// After the retried call returns, this call ends through finally.
			disposeI();
		}finally{
			_releaseReply(_in);
		}
	}

	/**
	 * getUserNameI
	 */
	public java.lang.String getUserNameI() throws SystemExceptionI {
		final String opName = "getUserNameI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			_in = this._invoke(_out);
			return _in.read_string();
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			return getUserNameI();
		}finally{
			_releaseReply(_in);
		}
	}

	public java.lang.String[] _ids(){
		// A copy, so callers cannot change the static list.
		return __ids.clone();
	}
	
	private void readObject(java.io.ObjectInputStream is) throws IOException{
		String str = is.readUTF();
		// A fresh ORB from ORB.init parses the string back into a reference, whose delegate this
		// stub then adopts.
		org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null).string_to_object(str);
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
		_set_delegate(delegate);
	}
	
	private void writeObject(java.io.ObjectOutputStream os) throws IOException{
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null);
		// Only the stringified reference is written; readObject reads it back with readUTF.
		os.writeUTF(orb.object_to_string(this));
	}
}
