/*
 * Client-side CORBA stub for the ServiceRootI entry point, whose three login operations each send
 * credentials or a login token and read back a ServiceFactoryI reference. Each method opens a
 * request, writes its arguments in declared order, invokes it, and reads the factory reference,
 * releasing the reply in finally. SecurityExceptionI and SystemExceptionI are rebuilt from their
 * repository ids, any other id becomes MARSHAL, and a RemarshalException resends the call.
 * Serialization stores the reference as a string and restores its delegate through a newly
 * initialized ORB.
 */
package com.welroro.ccb.soi;

import java.io.IOException;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _ServiceRootIStub extends ObjectImpl implements ServiceRootI{

    /**
     * Single repository id reported by _ids, which returns a clone of this shared array.
     */
    private static String[] __ids = {"IDL:com/welroro/ccb/soi/ServiceRootI:1.0"};
    
    public com.welroro.ccb.soi.ServiceFactoryI loginI(java.lang.String name, java.lang.String password, com.welroro.ccb.soi.ClientCallbackI clientCallback, com.welroro.ccb.soi.types.NvElementI[] arguments) throws com.welroro.ccb.soi.SecurityExceptionI, com.welroro.ccb.soi.SystemExceptionI{
        final String opName = "loginI";
        InputStream _in = null;
        try {
            final OutputStream _out = _request(opName, true);
            // Name and password are written as wide strings rather than plain strings, so the
            // server has to read them as wstring in this same order.
            _out.write_wstring(name);
            _out.write_wstring(password);
            // The callback object is marshalled as a reference, which lets the server call back
            // into the client, followed by the extra name/value arguments.
            com.welroro.ccb.soi.ClientCallbackIHelper.write(_out, clientCallback);
            com.welroro.ccb.soi.types.NvElementListIHelper.write(_out, arguments);
            _in = this._invoke(_out);
            // The reply holds an object reference that the helper turns into a ServiceFactoryI for
            // the caller.
            return ServiceFactoryIHelper.read(_in);
        }catch(ApplicationException ex){
            _in = ex.getInputStream();
            final String _id = ex.getId();
            if(_id.equals("IDL:com/welroro/ccb/soi/SecurityExceptionI:1.0")){
                throw SecurityExceptionIHelper.read(_in);
            }else if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
                throw SystemExceptionIHelper.read(_in);
            }else{
                throw new MARSHAL(_id);
            }
        }catch(RemarshalException ex){
            // The retry marshals all four arguments again, the password included, because the
            // first request is discarded.
            return loginI(name, password, clientCallback, arguments);
        }finally{
            _releaseReply(_in);
        }
    } 

    public com.welroro.ccb.soi.ServiceFactoryI loginShortI(java.lang.String name, java.lang.String password) throws com.welroro.ccb.soi.SecurityExceptionI, com.welroro.ccb.soi.SystemExceptionI{
        final String opName = "loginShortI";
        InputStream _in = null;
        try{
            final OutputStream _out = _request(opName, true);
            // Sends only the two wide strings, without a callback or extra arguments, but reads
            // the same kind of factory reference.
            _out.write_wstring(name);
            _out.write_wstring(password);
            _in = this._invoke(_out);
            return ServiceFactoryIHelper.read(_in);
        }catch(ApplicationException ex){
            _in = ex.getInputStream();
            final String _id = ex.getId();
            if(_id.equals("IDL:com/welroro/ccb/soi/SecurityExceptionI:1.0")){
                throw SecurityExceptionIHelper.read(_in);
            }else if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
                throw SystemExceptionIHelper.read(_in);
            }else{
                throw new MARSHAL(_id);
            }
        }catch(RemarshalException ex){
            return loginShortI(name, password);
        }finally{
            _releaseReply(_in);
        }
    }

    public com.welroro.ccb.soi.ServiceFactoryI loginWithTokenI(com.welroro.ccb.soi.types.NvElementI[] loginInfo, com.welroro.ccb.soi.ClientCallbackI clientAlive) throws com.welroro.ccb.soi.SecurityExceptionI, com.welroro.ccb.soi.SystemExceptionI{
        final String opName = "loginWithTokenI";
        InputStream _in = null;
        try{
            final OutputStream _out = _request(opName, true);
            // The login token travels as a name/value list and must come before the callback
            // reference.
            com.welroro.ccb.soi.types.NvElementListIHelper.write(_out, loginInfo);
            com.welroro.ccb.soi.ClientCallbackIHelper.write(_out, clientAlive);
            _in = this._invoke(_out);
            return ServiceFactoryIHelper.read(_in);
        }catch(ApplicationException ex){
            _in = ex.getInputStream();
            final String _id = ex.getId();
            if(_id.equals("IDL:com/welroro/ccb/soi/SecurityExceptionI:1.0")){
                throw SecurityExceptionIHelper.read(_in);
            }else if(_id.equals("IDL:com/welroro/ccb/soi/SystemExceptionI:1.0")){
                throw SystemExceptionIHelper.read(_in);
            }else{
                throw new MARSHAL(_id);
            }
        }catch(RemarshalException ex){
            // Retrying resends the same token and callback.
            return loginWithTokenI(loginInfo, clientAlive);
        }finally{
            _releaseReply(_in);
        }
    }

    public java.lang.String[] _ids(){
        return __ids.clone();
    }
    
    /**
     * Rebuilds the remote binding on deserialization by turning the stored string back into a
     * reference and taking over its delegate.
     */
    private void readObject(java.io.ObjectInputStream is) throws IOException{
        String str = is.readUTF();
        org.omg.CORBA.Object obj = ORB.init((String[])null, (java.util.Properties)null).string_to_object(str);
        org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl)obj)._get_delegate();
        _set_delegate(delegate);
    }

    /**
     * Serializes the stub only as its stringified reference; writeUTF fails for strings longer
     * than 65535 encoded bytes.
     */
    private void writeObject(java.io.ObjectOutputStream os) throws IOException{
       	org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null);
        os.writeUTF(orb.object_to_string(this));
    }
}
