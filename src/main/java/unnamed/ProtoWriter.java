/*
 * Writes protobuf fields through the wrapped zzje output: signed integers are ZigZag-mapped,
 * floating values go out as their raw IEEE bits, and nested messages go out either length-prefixed
 * or between group start and end tags, with the Schema doing the inner encoding.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzih;
import com.google.android.gms.internal.measurement.zzje;
import com.google.android.gms.internal.measurement.zzkf;
import com.google.android.gms.internal.measurement.zzlc;

import java.io.IOException;
import java.nio.charset.Charset;

public final class ProtoWriter {
    public final zzje writer;

    public ProtoWriter(zzje writer) {
        Charset charset = zzkf.a;
        this.writer = writer;
        // the output keeps a back reference to this writer
        writer.a = this;
    }

    public final void writeSInt64(int fieldNumber, long value) throws IOException {
        // ZigZag encoding
        writer.zzr(fieldNumber, (value >> 63) ^ (value + value));
    }

    public final void writeDouble(int fieldNumber, double d) throws IOException {
        writer.zzh(fieldNumber, Double.doubleToRawLongBits(d));
    }

    public final void writeFloat(int fieldNumber, float f) throws IOException {
        writer.zzf(fieldNumber, Float.floatToRawIntBits(f));
    }

    public final void writeSInt32(int fieldNumber, int value) throws IOException {
        // ZigZag encoding
        writer.zzp(fieldNumber, (value >> 31) ^ (value + value));
    }

    public final void writeMessage(int fieldNumber, Object obj, Schema schema) throws IOException {
        zzje output = writer;
        zzlc message = (zzlc) obj;
        // The cast requires the writer to be a CodedOutput; any other zzje subtype throws
        // ClassCastException here.
        CodedOutput codedOutput = (CodedOutput) output;
        // length-delimited wire type
        codedOutput.zzq((fieldNumber << 3) | 2);
        zzih messageLite = (zzih) message;
        int size = messageLite.a();
        // -1 means the message size has not been computed yet; it is then computed once through
        // the schema and stored on the message so later writes reuse it.
        if (size == -1) {
            size = schema.getSerializedSize(messageLite);
            messageLite.b(size);
        }
        codedOutput.zzq(size);
        schema.writeTo(message, codedOutput.a);
    }


    public final void writeGroup(int fieldNumber, Object obj, Schema schema) throws IOException {
        zzje output = writer;
        zzlc message = (zzlc) obj;
        // start-group and end-group wire types
        output.zzo(fieldNumber, 3);
        schema.writeTo(message, writer.a);
        output.zzo(fieldNumber, 4);
    }
}
