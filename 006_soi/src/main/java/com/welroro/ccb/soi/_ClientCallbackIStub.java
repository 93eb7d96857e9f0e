/*
 * Sends areYouAliveI as a request that expects a reply and reads the boolean answer. Java
 * serialization saves the reference as a stringified object reference and rebinds the delegate
 * from it on load.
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

/**
 * Client-side stub for ClientCallbackI; the server uses it to ask a client whether it is still
 * alive.
 */
public class _ClientCallbackIStub extends ObjectImpl implements ClientCallbackI{

    private static String[] __ids = {"IDL:com/welroro/ccb/soi/ClientCallbackI:1.0"};

    public boolean areYouAliveI(){
        final String opName = "areYouAliveI";
        InputStream _in = null;
        try{
            // true marks the request as expecting a response, so _invoke waits for the reply.
            final OutputStream _out = _request(opName, true);
            _in = this._invoke(_out);
            return _in.read_boolean();
        }catch(ApplicationException ex){
            // The operation declares no user exception, so any id is unexpected.
            _in = ex.getInputStream();
            throw new MARSHAL(ex.getId());
        }catch(RemarshalException ex){
            // The ORB asked for the request to be sent again, so the whole call is repeated.
            return areYouAliveI();
        }finally{
            // _in holds the reply or exception stream when one was obtained, and stays null if
            // _request or _invoke failed before it was set.
            _releaseReply(_in);
        }
    }

    public java.lang.String[] _ids(){
        return __ids.clone();
    }

    private void readObject(java.io.ObjectInputStream is) throws IOException{
        String str = is.readUTF();
        org.omg.CORBA.Object obj = ORB.init((String[])null, (java.util.Properties)null).string_to_object(str);
        org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl)obj)._get_delegate();
        _set_delegate(delegate);
    }

    private void writeObject(java.io.ObjectOutputStream os) throws IOException{
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null);
        os.writeUTF(orb.object_to_string(this));
    }
}
