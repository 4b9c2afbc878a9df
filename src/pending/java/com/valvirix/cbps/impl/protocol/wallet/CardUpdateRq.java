/*
 * Wraps a single Element as the body of a card update request and moves it to and from a
 * Dispatcher as a run of numeric tags, each followed by a value. toBuffer and decode hand the
 * element out or wrap a given one, and equals, hashCode and toString all delegate to it. write
 * turns each entry's key hash into a tag from 1 to 6, and read turns each tag back into the same
 * key hash before adding the value, so the two switches must stay in step. Every method except the
 * constructors also updates the static counters EMPTY and baseSequence, which are shared by all
 * instances rather than kept per object.
 */
package com.valvirix.cbps.impl.protocol.wallet;

import arith.ModMath;

import com.engine.core.model.dispatch.BiometricAuthCallback;
import com.e.a.a.dispatch.Dispatcher;
import com.engine.core.model.dispatch.Element;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * The ZoneAdjustable type arguments tie decode to producing a CardUpdateRq that wraps an Element.
 */
public final class CardUpdateRq
implements BiometricAuthCallback,ZoneAdjustable<CardUpdateRq,Element>
{
/**
 * Every delegating method below reads this field, so it must not be null. The one-argument
 * constructor enforces that.
 */
public final Element action;
// Scrambled counters, updated on every call; their parity guards the branches below.
public static int EMPTY;
public static int baseSequence=1;

/**
 * Starts with a new, empty Element that read can then fill from a dispatcher.
 */
public CardUpdateRq()
{
this.action=new Element();
}

public CardUpdateRq(Element action)
{
super();
// A null element fails here with NullPointerException, rather than later inside equals, hashCode
// or write.
this.action=Objects.requireNonNull(action);
}

@Override
public final TaggedBuffer toBuffer()
{
// Worked example: with baseSequence at 1, counter is 87, and ~87+174 gives 86, so EMPTY becomes
// 86. Because (a&b)+(a|b) equals a+b, baseSequence becomes (86+69)%128, which is 27.
int counter=baseSequence+86;
int next=(~counter+(counter<<1))%128;
EMPTY=next;
baseSequence=((next&0x45)+(next|0x45))%128;
// Returns the wrapped element itself, so changes made through the returned buffer show up in this
// request.
return this.action;
}

@Override
public final ZoneAdjustable<CardUpdateRq,Element> decode(TaggedBuffer buffer)
{
int counter=baseSequence;
int next=(counter^0x37)+((counter&0x37)<<1);
EMPTY=next%128;
int parity=next%2;
// The cast means any TaggedBuffer that is not an Element raises ClassCastException. The new
// request wraps that same object.
Element element=(Element)buffer;
CardUpdateRq rq;
if(parity!=0){
rq=new CardUpdateRq(element);
int current=baseSequence;
EMPTY=((current&0x17)+(current|0x17))%128;
int baseEMPTY=37/0;

}else{
rq=new CardUpdateRq(element);
int current=baseSequence;
EMPTY=((current&0x17)+(current|0x17))%128;
}
int current=baseSequence;
int low=current&0x23;
int high=current^0x23|low;
int sum=(low&high)+(high|low);
EMPTY=sum%128;
if(sum%2!=0){
int baseEMPTY=97/0;

}
return rq;
}

@Override
public final boolean equals(Object object)
{
int seq=baseSequence;
int low=seq&0x73;
int doubled=(seq^0x73|low)<<1;
int negated=-(~low&(seq|0x73));
int mixed=((doubled|negated)<<1)-(doubled^negated);
int wrapped=mixed%128;
EMPTY=wrapped;
if(mixed%2!=0){
int baseEMPTY=30/0;

// An identity match returns true before any class check or element comparison.
if(this==object){
EMPTY=((seq&0x31)+(seq|0x31))%128;
return true;
}

}else if(this==object){
EMPTY=((seq&0x31)+(seq|0x31))%128;
return true;
}
if(object!=null){
wrapped+=48;
// -2-~wrapped is wrapped-1, because ~x equals -x-1.
int next=-2-~wrapped;
baseSequence=next%128;
if(next%2==0){
object.getClass();
throw null;
}
Class<?> type=object.getClass();
// Only an exact CardUpdateRq matches, and two requests are equal when their elements are equal.
// Null and any other type fall through to return false.
if(CardUpdateRq.class==type){
Element other=((CardUpdateRq)object).action;
boolean equals=this.action.equals(other);
int current=baseSequence;
EMPTY=ModMath.addMod(current&0x42,current|0x42,1,128);
return equals;
}
}
int tail=EMPTY;
int tailLow=tail&0x33;
int tailSum=tailLow+(tail^0x33|tailLow);
baseSequence=tailSum%128;
if(tailSum%2==0){

throw null;

}

return false;
}

@Override
public final int hashCode()
{
int seq=baseSequence;
int low=seq&0x39;
int high=-(-(seq^0x39|low));
int sum=(low&high)+(high|low);
EMPTY=sum%128;
int parity=sum%2;
Element element=this.action;
if(parity!=0){
element.hashCode();
throw null;
}
// Hashes only the element, which keeps it in line with equals comparing only the element.
return element.hashCode();
}

@Override
public final void write(Dispatcher dispatcher)
{
int current=EMPTY;
int low=current&0x79;
int high=-(-(current|0x79));
baseSequence=(((low|high)<<1)-(high^low))%128;
Object[] args=new Object[1];
Element element=this.action;
args[0]=element;
// Gets the entry count of the element by passing the element to Element.invoke.
int size=((Integer)Element.invoke(args,206574900,-206574866,System.identityHashCode(element))).intValue();
int i=0;
// An element with no entries is written as one dispatcher call carrying 0, and the method then
// returns. That skips both the call before the loop and the one after it.
if(size==0){
int seq=baseSequence;
EMPTY=(((seq|7)<<1)-(seq^7))%128;
Dispatcher.invoke(new Object[]{dispatcher,0},2027605755,-2027605748,0);
int after=baseSequence;
EMPTY=((after&~0x4b|~after&0x4b)+((after&0x4b)<<1))%128;
return;
}
// For a non-empty element, this dispatcher call runs before any entry is written. A different call
// runs after the loop ends.
Dispatcher.invoke(new Object[]{dispatcher},1208310311,-1208310305,System.identityHashCode(dispatcher));
int seq=EMPTY;
int xor=seq&~0x59|~seq&0x59;
int carry=(seq&0x59)<<1;
baseSequence=(((xor|carry)<<1)-(carry^xor))%128;
// Walks indices 0 to size-1 and fetches each entry as a SecureToken by its index.
while(i<size){
int loopSeq=baseSequence;
int mixed=(loopSeq^0x21)+((loopSeq&0x21)<<1);
EMPTY=mixed%128;
if(mixed%2!=0){
((SecureToken)Element.invoke(new Object[]{element,i},-476052109,476052115,i)).getKeyHash();
throw null;
}
SecureToken token=(SecureToken)Element.invoke(new Object[]{element,i},-476052109,476052115,i);
// Each known key is written as its numeric tag followed by the encoded value.
switch(token.getKeyHash()){
case -270556199:
{
// Key hash -270556199 goes out as tag 5, and read maps tag 5 back to the same hash. The other
// cases pair hashes and tags the same way, with tags 1, 3, 6, 2 and 4.
Dispatcher.invoke(new Object[]{dispatcher,5L},-1172939656,1172939670,System.identityHashCode(dispatcher));
Object[] encodeArgs=new Object[2];
Object[] tokenArgs={token};
System.identityHashCode(token);
encodeArgs[0]=SecureToken.getValue(tokenArgs);
encodeArgs[1]=dispatcher;
// The value is encoded by OpcodeDispatcher from the token's value and the dispatcher. The last
// argument is the current time in milliseconds cut to an int.
OpcodeDispatcher.invoke(encodeArgs,1204756384,-1204756363,(int)System.currentTimeMillis());
EMPTY=(baseSequence+49)%128;
break;
}

case 1752981687:
{
Dispatcher.invoke(new Object[]{dispatcher,1L},-1172939656,1172939670,System.identityHashCode(dispatcher));
Object[] encodeArgs=new Object[2];
Object[] tokenArgs={token};
System.identityHashCode(token);
encodeArgs[0]=SecureToken.getValue(tokenArgs);
encodeArgs[1]=dispatcher;
OpcodeDispatcher.invoke(encodeArgs,1204756384,-1204756363,(int)System.currentTimeMillis());
int caseSeq=EMPTY;
baseSequence=ModMath.addMod(caseSeq&0x1e,caseSeq|0x1e,1,128);
break;
}

case -1842058026:
{
Dispatcher.invoke(new Object[]{dispatcher,3L},-1172939656,1172939670,System.identityHashCode(dispatcher));
Object[] encodeArgs=new Object[2];
Object[] tokenArgs={token};
System.identityHashCode(token);
encodeArgs[0]=SecureToken.getValue(tokenArgs);
encodeArgs[1]=dispatcher;
OpcodeDispatcher.invoke(encodeArgs,1204756384,-1204756363,(int)System.currentTimeMillis());
System.identityHashCode(this);
System.identityHashCode(this);
break;
}

case -232641414:
{
Dispatcher.invoke(new Object[]{dispatcher,6L},-1172939656,1172939670,System.identityHashCode(dispatcher));
Object[] encodeArgs=new Object[2];
Object[] tokenArgs={token};
System.identityHashCode(token);
encodeArgs[0]=SecureToken.getValue(tokenArgs);
encodeArgs[1]=dispatcher;
OpcodeDispatcher.invoke(encodeArgs,1204756384,-1204756363,(int)System.currentTimeMillis());
int caseSeq=EMPTY;
int caseXor=caseSeq&~0x43|~caseSeq&0x43;
int caseCarry=-(-((caseSeq&0x43)<<1));
baseSequence=((caseXor^caseCarry)+((caseCarry&caseXor)<<1))%128;
break;
}

case -1004478178:
{
Dispatcher.invoke(new Object[]{dispatcher,2L},-1172939656,1172939670,System.identityHashCode(dispatcher));
Object[] encodeArgs=new Object[2];
Object[] tokenArgs={token};
System.identityHashCode(token);
encodeArgs[0]=SecureToken.getValue(tokenArgs);
encodeArgs[1]=dispatcher;
OpcodeDispatcher.invoke(encodeArgs,1204756384,-1204756363,(int)System.currentTimeMillis());
int caseSeq=EMPTY;
int caseLow=caseSeq&0x31;
baseSequence=(((caseSeq|0x31)&~caseLow)+(caseLow<<1))%128;
break;
}

case -1097587730:
{
Dispatcher.invoke(new Object[]{dispatcher,4L},-1172939656,1172939670,System.identityHashCode(dispatcher));
Object[] encodeArgs=new Object[2];
Object[] tokenArgs={token};
System.identityHashCode(token);
encodeArgs[0]=SecureToken.getValue(tokenArgs);
encodeArgs[1]=dispatcher;
OpcodeDispatcher.invoke(encodeArgs,1204756384,-1204756363,(int)System.currentTimeMillis());
int caseSeq=baseSequence;
int caseLow=caseSeq&0x2b;
EMPTY=(caseLow+(caseSeq^0x2b|caseLow))%128;
break;
}

// An entry whose key hash matches none of the six cases writes nothing at all, so it does not
// survive a write followed by a read.
default:
break;
}
i++;
baseSequence=(EMPTY+35)%128;

}
// This runs only after the loop has handled every entry.
Dispatcher.invoke(new Object[]{dispatcher},-1564088360,1564088362,System.identityHashCode(dispatcher));
EMPTY=(baseSequence+25)%128;
}

@Override
public final void read(Dispatcher dispatcher)
{
int current=EMPTY;
int next=(current&0x3a)+(current|0x3a)-1;
baseSequence=next%128;
int dwordsLength;
int i;
if(next%2!=0){
// Both branches read the item count from the dispatcher first. They differ only in the starting
// index, 0 or 1, which the counter parity chooses.
dwordsLength=((Integer)Dispatcher.invoke(new Object[]{dispatcher},815120687,-815120665,System.identityHashCode(dispatcher))).intValue();
i=0;
}else{
dwordsLength=((Integer)Dispatcher.invoke(new Object[]{dispatcher},815120687,-815120665,System.identityHashCode(dispatcher))).intValue();
i=1;
}
while(true){
readItem:
{
// A negative length means the number of items is not known in advance.
if(dwordsLength>=0){
int seq=baseSequence;
int xor=seq^0x5d;
int doubled=(seq&0x5d|xor)<<1;
int negated=-xor;
EMPTY=(((doubled|negated)<<1)-(negated^doubled))%128;
// With a known count, another item is read while i is below it. A count of 0 therefore reads no
// items.
if(i<dwordsLength){
seq++;
EMPTY=seq%128;
break readItem;
}
}else if(!(Boolean)Dispatcher.invoke(new Object[]{dispatcher},-1014706746,1014706759,System.identityHashCode(dispatcher))){
break readItem;
}
int endSeq=EMPTY+67;
baseSequence=endSeq%128;
if(endSeq%2==0){

throw null;

}
// Reaching here means no more items remain, and this is the method's only normal exit.
return;
}
// Each item begins with a long tag, narrowed to int. That tag picks the key hash under which the
// next value is added to the element.
int tag=(int)((Long)Dispatcher.invoke(new Object[]{dispatcher},1223668793,-1223668793,System.identityHashCode(dispatcher))).longValue();
Element element=this.action;
int nextSum;
int nextEmpty;
switch(tag){
case 3:
{
Object[] args=new Object[3];
args[0]=element;
// The value is decoded by OpcodeDispatcher and then added to the element under the key hash that
// write uses for tag 3.
TaggedBuffer value=(TaggedBuffer)OpcodeDispatcher.invoke(new Object[]{dispatcher},-241019805,241019823,(int)System.currentTimeMillis());
args[1]=-1842058026;
args[2]=value;
TaggedBuffer added=(TaggedBuffer)Element.invoke(args,2116549048,-2116549025,-1842058026);
int caseSeq=baseSequence;
nextEmpty=ModMath.subtractMod((caseSeq|0x6f)<<1,~-(~caseSeq&0x6f|caseSeq&~0x6f),1,128);
EMPTY=nextEmpty;
break;
}

case 4:
{
Object[] args=new Object[3];
args[0]=element;
TaggedBuffer value=(TaggedBuffer)OpcodeDispatcher.invoke(new Object[]{dispatcher},-241019805,241019823,(int)System.currentTimeMillis());
args[1]=-1097587730;
args[2]=value;
TaggedBuffer added=(TaggedBuffer)Element.invoke(args,2116549048,-2116549025,-1097587730);
int caseSeq=EMPTY;
int caseLow=caseSeq&0xb;
int caseHigh=-(-(caseSeq^0xb|caseLow));
nextSum=((caseLow|caseHigh)<<1)-(caseHigh^caseLow);
baseSequence=nextSum%128;
break;
}

case 1:
{
Object[] args=new Object[3];
args[0]=element;
TaggedBuffer value=(TaggedBuffer)OpcodeDispatcher.invoke(new Object[]{dispatcher},-241019805,241019823,(int)System.currentTimeMillis());
args[1]=1752981687;
args[2]=value;
TaggedBuffer added=(TaggedBuffer)Element.invoke(args,2116549048,-2116549025,1752981687);
nextEmpty=(baseSequence+101)%128;
EMPTY=nextEmpty;
break;
}

case 2:
{
Object[] args=new Object[3];
args[0]=element;
TaggedBuffer value=(TaggedBuffer)OpcodeDispatcher.invoke(new Object[]{dispatcher},-241019805,241019823,(int)System.currentTimeMillis());
args[1]=-1004478178;
args[2]=value;
TaggedBuffer added=(TaggedBuffer)Element.invoke(args,2116549048,-2116549025,-1004478178);
int caseSeq=EMPTY;
int caseLow=caseSeq&0x5f;
int caseHigh=-(-(caseSeq^0x5f|caseLow));
nextSum=(caseLow&caseHigh)+(caseHigh|caseLow);
baseSequence=nextSum%128;
break;
}

case 5:
{
Object[] args=new Object[3];
args[0]=element;
TaggedBuffer value=(TaggedBuffer)OpcodeDispatcher.invoke(new Object[]{dispatcher},-241019805,241019823,(int)System.currentTimeMillis());
args[1]=-270556199;
args[2]=value;
TaggedBuffer added=(TaggedBuffer)Element.invoke(args,2116549048,-2116549025,-270556199);
int caseSeq=baseSequence;
int caseDoubled=(caseSeq^7|caseSeq&7)<<1;
int caseNegated=-(~caseSeq&7|caseSeq&~7);
EMPTY=((caseDoubled^caseNegated)+((caseNegated&caseDoubled)<<1))%128;
break;
}

case 6:
{
Object[] args=new Object[3];
args[0]=element;
TaggedBuffer value=(TaggedBuffer)OpcodeDispatcher.invoke(new Object[]{dispatcher},-241019805,241019823,(int)System.currentTimeMillis());
args[1]=-232641414;
args[2]=value;
TaggedBuffer added=(TaggedBuffer)Element.invoke(args,2116549048,-2116549025,-232641414);
int caseSeq=EMPTY;
int caseLow=caseSeq&0x4b;
int caseHigh=-(-(caseSeq^0x4b|caseLow));
baseSequence=((caseLow&caseHigh)+(caseHigh|caseLow))%128;
break;
}

// An unknown tag adds nothing and reads no value, so the next pass treats the data that follows as
// a tag.
default:
break;
}
// The two steps below add one to i overall. Worked example: for i = 0, step is 0+103 = 103. Since
// 0xffffff9b is -101 and ((a|b)<<1)-(a^b) equals a+b, i becomes 103-101-1 = 1.
int step=(i&~0x67|~i&0x67)-~-(-((i&0x67)<<1))-1;
i=((step|0xffffff9b)<<1)-(step^0xffffff9b)-1;
int loopSeq=baseSequence;
EMPTY=((loopSeq&0x1f)+(loopSeq|0x1f))%128;
}
}

@Override
public final String toString()
{
int seq=EMPTY;
int low=seq&0x37;
int high=-(-(seq^0x37|low));
int sum=(low&high)+(high|low);
baseSequence=sum%128;
int parity=sum%2;
// The text comes entirely from the wrapped element.
String text=this.action.toString();
if(parity==0){
int baseEMPTY=32/0;

}
return text;
}

}
