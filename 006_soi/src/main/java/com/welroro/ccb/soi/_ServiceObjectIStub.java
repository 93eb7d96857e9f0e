/*
 * Client-side CORBA stub that sends each ServiceObjectI operation to a remote object through the
 * ORB's portable stub API. Every method follows one sequence: _request opens a request for the
 * named operation, the arguments are written in their declared order, _invoke sends it and returns
 * the reply stream, the result is read from that stream, and finally _releaseReply hands the reply
 * back to the ORB. Declared user exceptions arrive as ApplicationException and are rebuilt by the
 * helper that matches their repository id, while any other id becomes MARSHAL. A
 * RemarshalException repeats the whole call, and Java serialization stores the remote reference as
 * a stringified object reference.
 */
package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.LocaleIHelper;
import com.welroro.ccb.soi.types.NvElementListIHelper;
import com.welroro.ccb.soi.types.StringSequenceIHelper;

import java.io.IOException;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _ServiceObjectIStub extends ObjectImpl implements ServiceObjectI{
	
	/**
	 * Repository id this stub reports; _ids hands out a clone so callers cannot change this shared
	 * static array.
	 */
	private static String[] __ids = {"IDL:com/welroro/ccb/soi/ServiceObjectI:1.0"};

	/**
	 * GetIdentification
	 */
	public void getIdentificationI(StringHolder serviceRootId, StringHolder instanceId) throws SystemExceptionI {
		final String opName = "getIdentificationI";
		InputStream _in = null;
		try{
			// Passing true asks the ORB to wait for a reply; this operation writes no arguments,
			// and its two results come back through holders instead of a return value.
			OutputStream _out = _request(opName, true);
			_in = this._invoke(_out);
			// The reply carries serviceRootId before instanceId, so these reads must stay in this
			// order; filling holder.value is how the out parameters reach the caller.
			serviceRootId.value = _in.read_string();
			instanceId.value = _in.read_string();
		}catch(ApplicationException ex){
			// The exception's reply stream replaces _in so that the finally block releases it as
			// well.
			_in = ex.getInputStream();
			final String _id = ex.getId();
			// The match is on the exact repository id, version suffix included, so an id with any
			// other version falls through to MARSHAL.
			if (_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else{
				// MARSHAL is an unchecked CORBA system exception, so an unexpected id reaches the
				// caller with the id as its message instead of as a declared exception.
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			// RemarshalException means the ORB needs the request marshalled again, so the call is
			// re-issued from the start with the same holders, which the new call fills.
			this.getIdentificationI(serviceRootId, instanceId);
		}finally{
			_releaseReply(_in);
		}
	}
	
	/**
	 * Execute
	 */
	public com.welroro.ccb.soi.types.NvElementI[] executeI(String command, com.welroro.ccb.soi.types.NvElementI[] arguments) throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, UnknownCommandExceptionI{
		final String opName = "executeI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			// The command string has to be written before the argument list, the order in which
			// the server unmarshals them.
			_out.write_string(command);
			NvElementListIHelper.write(_out, arguments);
			_in = this._invoke(_out);
			// The returned name/value list is built by the same helper that marshalled the
			// arguments.
			return NvElementListIHelper.read(_in);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			// Each of the four declared exceptions has its own distinct id, so the order of these
			// checks does not change which one is thrown.
			if (_id.equals("IDL:com/welroro/ccb/soi/SecurityExceptionI:1.0")){
				throw SecurityExceptionIHelper.read(_in);
			}else if (_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else if (_id.equals("IDL:com/welroro/ccb/soi/ComponentExceptionI:1.0")){
				throw ComponentExceptionIHelper.read(_in);
			}else if (_id.equals("IDL:com/welroro/ccb/soi/UnknownCommandExceptionI:1.0")){
				throw UnknownCommandExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			// The retry's result is returned directly, so the caller cannot tell that the request
			// was sent twice.
			return executeI(command, arguments);
		}finally{
			_releaseReply(_in);
		}
	}
	
	/**
	 * ExecuteLocale
	 */
	public com.welroro.ccb.soi.types.NvElementI[] executeLocaleI(com.welroro.ccb.soi.types.LocaleI locale, String name, com.welroro.ccb.soi.types.NvElementI[] arguments) throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, UnknownCommandExceptionI{
		final String opName = "executeLocaleI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			// The locale goes first, then the name, then the argument list; changing this order
			// would misalign the server's reads.
			LocaleIHelper.write(_out, locale);
			_out.write_string(name);
			NvElementListIHelper.write(_out, arguments);
			_in = this._invoke(_out);
			return NvElementListIHelper.read(_in);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if (_id.equals("IDL:com/welroro/ccb/soi/SecurityExceptionI:1.0")){
				throw SecurityExceptionIHelper.read(_in);
			}else if (_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else if (_id.equals("IDL:com/welroro/ccb/soi/ComponentExceptionI:1.0")){
				throw ComponentExceptionIHelper.read(_in);
			}else if (_id.equals("IDL:com/welroro/ccb/soi/UnknownCommandExceptionI:1.0")){
				throw UnknownCommandExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			return executeLocaleI(locale, name, arguments);
		}finally{
			_releaseReply(_in);
		}
	}
	
	/**
	 * Validate
	 */
	public void validateI() throws SystemExceptionI, ComponentExceptionI{
		final String opName = "validateI";
		InputStream _in = null;
		try{
			OutputStream _out = _request(opName, true);
			// No arguments are sent and no result is read; the reply only matters for the
			// exceptions it may carry.
			_in = this._invoke(_out);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else if (_id.equals("IDL:com/welroro/ccb/soi/ComponentExceptionI:1.0")){
				throw ComponentExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			this.validateI();
		}finally{
			_releaseReply(_in);
		}
	}
	
	/**
	 * CommitI
	 */
	public void commitI() throws SystemExceptionI, ComponentExceptionI{
		final String opName = "commitI";
		InputStream _in = null;
		try{
			// Same pattern as validateI: an empty request whose reply can only bring
			// SystemExceptionI or ComponentExceptionI.
			OutputStream _out = _request(opName, true);
			_in = this._invoke(_out);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else if(_id.equals("IDL:com/welroro/ccb/soi/ComponentExceptionI:1.0")){
				throw ComponentExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			this.commitI();
		}finally{
			_releaseReply(_in);
		}
	}
	
	/**
	 * rollbackI
	 */
	public void rollbackI() throws SystemExceptionI, ComponentExceptionI{
		final String opName = "rollbackI";
		InputStream _in = null;
		try{
			// Same empty-request pattern as commitI, differing only in the operation name sent.
			OutputStream _out = _request(opName, true);
			_in = this._invoke(_out);
		}catch(ApplicationException ex){
			_in = ex.getInputStream();
			final String _id = ex.getId();
			if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
				throw SystemExceptionIHelper.read(_in);
			}else if(_id.equals("IDL:com/welroro/ccb/soi/ComponentExceptionI:1.0")){
				throw ComponentExceptionIHelper.read(_in);
			}else{
				throw new MARSHAL(_id);
			}
		}catch(RemarshalException ex){
			this.rollbackI();
		}finally{
			_releaseReply(_in);
		}
	}

    /**
     * disposeI
     */
    public void disposeI() throws SystemExceptionI{
    	final String opName = "disposeI";
    	InputStream _in = null;
    	try{
    		// This operation declares only SystemExceptionI, so any other user exception id
    		// becomes MARSHAL.
    		OutputStream _out = _request(opName, true);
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
    		this.disposeI();
    	}finally{
    		_releaseReply(_in);
    	}
    } 

    /**
     * getCommandsI
     */
    public String[] getCommandsI() throws SystemExceptionI{
    	final String opName = "getCommandsI";
    	InputStream _in = null;
    	try{
    		OutputStream _out = this._request(opName, true);
    		_in = this._invoke(_out);
    		// The reply is a string sequence, decoded by its helper into a Java String array.
    		return StringSequenceIHelper.read(_in);
    	}catch(ApplicationException ex){
    		_in = ex.getInputStream();
    		final String _id = ex.getId();
    		if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
    			throw SystemExceptionIHelper.read(_in);
    		}else{
    			throw new MARSHAL(_id);
    		}
    	}catch(RemarshalException ex){
    		return this.getCommandsI();
    	}finally{
    		_releaseReply(_in);
    	}
    } 

    /**
     * getInArgumentListI
     */
    public com.welroro.ccb.soi.types.NvElementI[] getInArgumentListI(String command) throws UnknownCommandExceptionI, SystemExceptionI{
    	final String opName = "getInArgumentListI";
    	InputStream _in = null;
    	try{
    		OutputStream _out = _request(opName, true);
    		// Only the command name is sent; an unknown one comes back as
    		// UnknownCommandExceptionI.
    		_out.write_string(command);
    		_in = this._invoke(_out);
    		return NvElementListIHelper.read(_in);
    	}catch(ApplicationException ex){
    		_in = ex.getInputStream();
    		final String _id = ex.getId();
    		if(_id.equals("IDL:com/welroro/ccb/soi/UnknownCommandExceptionI:1.0")){
    			throw UnknownCommandExceptionIHelper.read(_in); 
    		}else if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
    			throw SystemExceptionIHelper.read(_in); 
    		}else{
    			throw new MARSHAL(_id);
    		}
    	}catch(RemarshalException ex){
    		return this.getInArgumentListI(command);
    	}finally{
    		_releaseReply(_in);
    	}
    } 
    
	/**
	 * getOutArgumentListI
	 */
	public com.welroro.ccb.soi.types.NvElementI[] getOutArgumentListI(String command) throws UnknownCommandExceptionI, SystemExceptionI{
       final String opName = "getOutArgumentListI";
       InputStream _in = null;
       try{
       		OutputStream _out = _request(opName, true);
       		// The request matches getInArgumentListI and differs only in the operation name, so
       		// the server decides which argument list is returned.
       		_out.write_string(command);
       		_in = this._invoke(_out);
       		return NvElementListIHelper.read(_in);
       }catch(ApplicationException ex){
       		_in = ex.getInputStream();
       		final String _id = ex.getId();
       		if(_id.equals("IDL:com/welroro/ccb/soi/UnknownCommandExceptionI:1.0")){
       			throw UnknownCommandExceptionIHelper.read(_in);
       		}else if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
       			throw SystemExceptionIHelper.read(_in);
       		}else{
       			throw new MARSHAL(_id);
       		}
       } catch(RemarshalException ex){
       		return getOutArgumentListI(command);
       } finally{
       		_releaseReply(_in);
       }
	}   
	
	/**
	 * Returns a copy so the static id array stays unchanged whatever the caller does with the
	 * result.
	 */
	public java.lang.String[] _ids(){
		return __ids.clone();
	}
	
	/**
	 * Java deserialization hook: the string that writeObject stored is turned back into an object
	 * reference through a newly initialized default ORB, and its delegate is adopted so this stub
	 * talks to the same remote object again.
	 */
	private void readObject(java.io.ObjectInputStream is) throws IOException{
		String str = is.readUTF();
		org.omg.CORBA.Object obj = ORB.init((String[])null, (java.util.Properties)null).string_to_object(str);
		// The cast expects the ORB to return an ObjectImpl; any other type would throw
		// ClassCastException here.
		org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl)obj)._get_delegate();
		_set_delegate(delegate);
	}
	
	/**
	 * Writes the stub as its stringified object reference; writeUTF rejects strings whose encoded
	 * form is longer than 65535 bytes.
	 */
	private void writeObject(java.io.ObjectOutputStream os) throws IOException{
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null);
		os.writeUTF(orb.object_to_string(this));
	}
}
