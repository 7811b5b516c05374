/*
 * Runs one of three codec jobs on the calling thread, chosen by state. State 0 decodes a record:
 * it reads one field per TypeAdapter from a DerInput and hands the list to a RecordFactory. State
 * 1 encodes a list by writing element i with adapter i to a writer. Any other state forwards an
 * Invocation's method name and argument values to a RemoteClient. Every throwable, checked ones
 * included, leaves execute unchanged through sneakyThrow.
 */
package com.quavadex.launcher;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

public final class EncodingTask extends BaseIdentifier implements Task {
    public final int state;
    public final Object codecs;
    public final Object input;
    public final Object sink;

    public EncodingTask(List input, TypeAdapter[] codecs, writer sink) {
        super(0);
        this.state = 1;
        this.input = input;
        this.codecs = codecs;
        this.sink = sink;
    }

    @Override
    public final Object execute() {
        try {
            switch (this.state) {
                case 0: {
                    DerInput reader = (DerInput) this.input;
                    ArrayList fields = new ArrayList();
                    while (true) {
                        TypeAdapter[] codecArray = (TypeAdapter[]) this.codecs;
                        // Reads exactly codecArray.length fields, in adapter order; zero adapters
                        // give an empty list.
                        if (fields.size() >= codecArray.length) {
                            break;
                        }
                        fields.add(codecArray[fields.size()].read(reader));
                    }
                    // Any element left after the last adapter makes the record invalid.
                    if (reader.peek() != null) {
                        throw new ProtocolException("unexpected " + reader.peek() + " at " + reader);
                    }
                    return ((RecordFactory) this.sink).create(fields);
                }
                case 1: {
                    List list = (List) this.input;
                    int size = list.size();
                    // The list size sets the count, so each element needs an adapter at the same
                    // index.
                    for (int i = 0; i < size; i++) {
                        TypeAdapter codec = ((TypeAdapter[]) this.codecs)[i];
                        codec.write((writer) this.sink, list.get(i));
                    }
                    return kotlin.Unit.INSTANCE;
                }
                default: {
                    RemoteClient client = ((RemoteBinding) this.codecs).client;
                    List arguments = ((ArgumentList) this.input).values();
                    return client.call(((Invocation) this.sink).method.name, arguments);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public EncodingTask(Object codecs, Object input, Object sink, int state) {
        super(0);
        this.state = state;
        this.codecs = codecs;
        this.input = input;
        this.sink = sink;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked exceptions such as
        // ProtocolException pass without a throws clause. The RuntimeException return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
