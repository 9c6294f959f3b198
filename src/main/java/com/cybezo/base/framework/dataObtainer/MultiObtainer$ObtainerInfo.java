/*
 * Pairs an obtainer with an optional partner and holds the library and network flags until
 * dispatch. The flags start null, are set by setFlags, are passed to obtainer.execute on dispatch
 * and are cleared afterwards. Because of that reset, matches succeeds only while the flags are set
 * and the given object is the very partner instance.
 */
package com.cybezo.base.framework.dataObtainer;

class MultiObtainer$ObtainerInfo{

    final ObtainerRegisterable obtainer;
    final ObtainerRegisterable partner;
    private Boolean fromNetwork=null;
    private Boolean fromLibrary=null;

    public MultiObtainer$ObtainerInfo(ObtainerRegisterable obtainer, ObtainerRegisterable partner) {
        this.obtainer = obtainer;
        this.partner = partner;
    }

    final void setFlags(boolean fromLibrary,boolean fromNetwork){
        this.fromNetwork=fromNetwork;
        this.fromLibrary=fromLibrary;
    }

    private void reset(){
        fromNetwork =null;
        fromLibrary=null;
    }

    public void dispatch(){
        obtainer.execute(fromLibrary, fromNetwork);
        reset();
    }

    public boolean matches(ObtainerRegisterable registerable){
        if (fromLibrary==null||fromNetwork==null||partner==null) return false;
        if (partner==registerable) return true;
        return false;
    }
}
