package com.zaltatro.proto.sing.song;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class Grading {
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_RequestBody_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_RequestBody_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_zaltatro_proto_sing_song_ScaleData_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_sing_song_ScaleData_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private Grading() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface RequestBodyOrBuilder extends MessageOrBuilder {
        boolean hasPlayerKey();

        String getPlayerKey();

        ByteString getPlayerKeyBytes();

        boolean hasBody();

        ByteString getBody();
    }

    public static final class RequestBody extends GeneratedMessage implements RequestBodyOrBuilder {
        public static final int BODY_FIELD_NUMBER = 2;
        public static final int PLAYERKEY_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<RequestBody> PARSER = new AbstractParser<RequestBody>() {
            @Override
            public RequestBody parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new RequestBody(input, extensionRegistry);
            }
        };
        private static final RequestBody defaultInstance = new RequestBody(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object playerKey_;
        private final UnknownFieldSet unknownFields;
        private ByteString body_;

        static {
            defaultInstance.initFields();
        }

        private RequestBody(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private RequestBody(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RequestBody getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public RequestBody getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private RequestBody(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 10:
                                bitField0_ |= 1;
                                playerKey_ = input.readBytes();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                body_ = input.readBytes();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_fieldAccessorTable.ensureFieldAccessorsInitialized(RequestBody.class,
                    RequestBody.Builder.class);
        }

        public Parser<RequestBody> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasPlayerKey() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public String getPlayerKey() {
            Object ref = playerKey_;
            if (ref instanceof String) {
                ref = (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    playerKey_ = s;
                }
                ref = s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getPlayerKeyBytes() {
            Object ref = playerKey_;
            if (ref instanceof String) {
                ref = ByteString.copyFromUtf8((String) ref);
                playerKey_ = ref;
            } else {
                ref = (ByteString) ref;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasBody() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public ByteString getBody() {
            return body_;
        }

        private void initFields() {
            playerKey_ = "";
            body_ = ByteString.EMPTY;
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeBytes(1, getPlayerKeyBytes());
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, body_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, getPlayerKeyBytes());
                }
                if ((bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, body_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RequestBody parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RequestBody parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RequestBody parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RequestBody parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RequestBody parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RequestBody parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RequestBody parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RequestBody parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RequestBody parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RequestBody parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RequestBody.Builder newBuilder() {
            return RequestBody.Builder.create();
        }

        @Override
        public RequestBody.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RequestBody.Builder newBuilder(RequestBody prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public RequestBody.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected RequestBody.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            RequestBody.Builder builder = new RequestBody.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<RequestBody.Builder>
                implements RequestBodyOrBuilder {
            private int bitField0_;
            private Object playerKey_ = "";
            private ByteString body_ = ByteString.EMPTY;

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_fieldAccessorTable.ensureFieldAccessorsInitialized(RequestBody.class,
                        RequestBody.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (RequestBody.alwaysUseFieldBuilders) {}
            }

            private static RequestBody.Builder create() {
                return new RequestBody.Builder();
            }

            @Override
            public RequestBody.Builder clear() {
                super.clear();
                playerKey_ = "";
                bitField0_ &= ~1;
                body_ = ByteString.EMPTY;
                bitField0_ &= ~2;
                return this;
            }

            @Override
            public RequestBody.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_descriptor;
            }

            @Override
            public RequestBody getDefaultInstanceForType() {
                return RequestBody.getDefaultInstance();
            }

            @Override
            public RequestBody build() {
                RequestBody result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RequestBody buildPartial() {
                RequestBody result = new RequestBody(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.playerKey_ = playerKey_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.body_ = body_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public RequestBody.Builder mergeFrom(Message other) {
                RequestBody.Builder builder = this;
                if (other instanceof RequestBody) {
                    builder = mergeFrom((RequestBody) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public RequestBody.Builder mergeFrom(RequestBody other) {
                if (other != RequestBody.getDefaultInstance()) {
                    if (other.hasPlayerKey()) {
                        bitField0_ |= 1;
                        playerKey_ = other.playerKey_;
                        onChanged();
                    }
                    if (other.hasBody()) {
                        setBody(other.getBody());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public RequestBody.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RequestBody parsedMessage = null;
                try {
                    parsedMessage = RequestBody.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RequestBody) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasPlayerKey() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public String getPlayerKey() {
                Object ref = playerKey_;
                if (!(ref instanceof String)) {
                    ref = ((ByteString) ref).toStringUtf8();
                    playerKey_ = ref;
                } else {
                    ref = (String) ref;
                }
                return (String) ref;
            }

            @Override
            public ByteString getPlayerKeyBytes() {
                Object ref = playerKey_;
                if (ref instanceof String) {
                    ref = ByteString.copyFromUtf8((String) ref);
                    playerKey_ = ref;
                } else {
                    ref = (ByteString) ref;
                }
                return (ByteString) ref;
            }

            public RequestBody.Builder setPlayerKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                playerKey_ = value;
                onChanged();
                return this;
            }

            public RequestBody.Builder clearPlayerKey() {
                bitField0_ &= ~1;
                playerKey_ = RequestBody.getDefaultInstance().getPlayerKey();
                onChanged();
                return this;
            }

            public RequestBody.Builder setPlayerKeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                playerKey_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasBody() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public ByteString getBody() {
                return body_;
            }

            public RequestBody.Builder setBody(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                body_ = value;
                onChanged();
                return this;
            }

            public RequestBody.Builder clearBody() {
                bitField0_ &= ~2;
                body_ = RequestBody.getDefaultInstance().getBody();
                onChanged();
                return this;
            }
        }
    }

    public interface ScaleDataOrBuilder extends MessageOrBuilder {
        boolean hasSongId();

        int getSongId();

        boolean hasLrcHash();

        String getLrcHash();

        ByteString getLrcHashBytes();

        boolean hasScaleText();

        ByteString getScaleText();
    }

    public static final class ScaleData extends GeneratedMessage implements ScaleDataOrBuilder {
        public static final int LRCHASH_FIELD_NUMBER = 2;
        public static final int SCALETEXT_FIELD_NUMBER = 3;
        public static final int SONGID_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<ScaleData> PARSER = new AbstractParser<ScaleData>() {
            @Override
            public ScaleData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ScaleData(input, extensionRegistry);
            }
        };
        private static final ScaleData defaultInstance = new ScaleData(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int songId_;
        private final UnknownFieldSet unknownFields;
        private Object lrcHash_;
        private ByteString scaleText_;

        static {
            defaultInstance.initFields();
        }

        private ScaleData(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private ScaleData(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ScaleData getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public ScaleData getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private ScaleData(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 8:
                                bitField0_ |= 1;
                                songId_ = input.readUInt32();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                lrcHash_ = input.readBytes();
                                continue;
                            case 26:
                                bitField0_ |= 4;
                                scaleText_ = input.readBytes();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_fieldAccessorTable.ensureFieldAccessorsInitialized(ScaleData.class,
                    ScaleData.Builder.class);
        }

        public Parser<ScaleData> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasSongId() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public int getSongId() {
            return songId_;
        }

        @Override
        public boolean hasLrcHash() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public String getLrcHash() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    lrcHash_ = s;
                }
                ref = s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getLrcHashBytes() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = ByteString.copyFromUtf8((String) ref);
                lrcHash_ = ref;
            } else {
                ref = (ByteString) ref;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasScaleText() {
            return (bitField0_ & 4) == 4;
        }

        @Override
        public ByteString getScaleText() {
            return scaleText_;
        }

        private void initFields() {
            songId_ = 0;
            lrcHash_ = "";
            scaleText_ = ByteString.EMPTY;
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeUInt32(1, songId_);
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, getLrcHashBytes());
            }
            if ((bitField0_ & 4) == 4) {
                output.writeBytes(3, scaleText_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, songId_);
                }
                if ((bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, getLrcHashBytes());
                }
                if ((bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, scaleText_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ScaleData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScaleData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScaleData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScaleData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScaleData parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScaleData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ScaleData parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ScaleData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ScaleData parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScaleData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ScaleData.Builder newBuilder() {
            return ScaleData.Builder.create();
        }

        @Override
        public ScaleData.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ScaleData.Builder newBuilder(ScaleData prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public ScaleData.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected ScaleData.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            ScaleData.Builder builder = new ScaleData.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<ScaleData.Builder>
                implements ScaleDataOrBuilder {
            private int bitField0_;
            private int songId_;
            private Object lrcHash_ = "";
            private ByteString scaleText_ = ByteString.EMPTY;

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_fieldAccessorTable.ensureFieldAccessorsInitialized(ScaleData.class,
                        ScaleData.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ScaleData.alwaysUseFieldBuilders) {}
            }

            private static ScaleData.Builder create() {
                return new ScaleData.Builder();
            }

            @Override
            public ScaleData.Builder clear() {
                super.clear();
                songId_ = 0;
                bitField0_ &= ~1;
                lrcHash_ = "";
                bitField0_ &= ~2;
                scaleText_ = ByteString.EMPTY;
                bitField0_ &= ~4;
                return this;
            }

            @Override
            public ScaleData.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_descriptor;
            }

            @Override
            public ScaleData getDefaultInstanceForType() {
                return ScaleData.getDefaultInstance();
            }

            @Override
            public ScaleData build() {
                ScaleData result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ScaleData buildPartial() {
                ScaleData result = new ScaleData(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.songId_ = songId_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.lrcHash_ = lrcHash_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.scaleText_ = scaleText_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public ScaleData.Builder mergeFrom(Message other) {
                ScaleData.Builder builder = this;
                if (other instanceof ScaleData) {
                    builder = mergeFrom((ScaleData) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public ScaleData.Builder mergeFrom(ScaleData other) {
                if (other != ScaleData.getDefaultInstance()) {
                    if (other.hasSongId()) {
                        setSongId(other.getSongId());
                    }
                    if (other.hasLrcHash()) {
                        bitField0_ |= 2;
                        lrcHash_ = other.lrcHash_;
                        onChanged();
                    }
                    if (other.hasScaleText()) {
                        setScaleText(other.getScaleText());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public ScaleData.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ScaleData parsedMessage = null;
                try {
                    parsedMessage = ScaleData.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ScaleData) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasSongId() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public int getSongId() {
                return songId_;
            }

            public ScaleData.Builder setSongId(int value) {
                bitField0_ |= 1;
                songId_ = value;
                onChanged();
                return this;
            }

            public ScaleData.Builder clearSongId() {
                bitField0_ &= ~1;
                songId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasLrcHash() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public String getLrcHash() {
                Object ref = lrcHash_;
                if (!(ref instanceof String)) {
                    ref = ((ByteString) ref).toStringUtf8();
                    lrcHash_ = ref;
                } else {
                    ref = (String) ref;
                }
                return (String) ref;
            }

            @Override
            public ByteString getLrcHashBytes() {
                Object ref = lrcHash_;
                if (ref instanceof String) {
                    ref = ByteString.copyFromUtf8((String) ref);
                    lrcHash_ = ref;
                } else {
                    ref = (ByteString) ref;
                }
                return (ByteString) ref;
            }

            public ScaleData.Builder setLrcHash(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }

            public ScaleData.Builder clearLrcHash() {
                bitField0_ &= ~2;
                lrcHash_ = ScaleData.getDefaultInstance().getLrcHash();
                onChanged();
                return this;
            }

            public ScaleData.Builder setLrcHashBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasScaleText() {
                return (bitField0_ & 4) == 4;
            }

            @Override
            public ByteString getScaleText() {
                return scaleText_;
            }

            public ScaleData.Builder setScaleText(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                scaleText_ = value;
                onChanged();
                return this;
            }

            public ScaleData.Builder clearScaleText() {
                bitField0_ &= ~4;
                scaleText_ = ScaleData.getDefaultInstance().getScaleText();
                onChanged();
                return this;
            }
        }
    }

    public interface ScaleStandardReqOrBuilder extends MessageOrBuilder {
        boolean hasSongId();

        int getSongId();

        boolean hasLrcHash();

        String getLrcHash();

        ByteString getLrcHashBytes();
    }

    public static final class ScaleStandardReq extends GeneratedMessage implements ScaleStandardReqOrBuilder {
        public static final int LRCHASH_FIELD_NUMBER = 2;
        public static final int SONGID_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<ScaleStandardReq> PARSER = new AbstractParser<ScaleStandardReq>() {
            @Override
            public ScaleStandardReq parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ScaleStandardReq(input, extensionRegistry);
            }
        };
        private static final ScaleStandardReq defaultInstance = new ScaleStandardReq(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int songId_;
        private final UnknownFieldSet unknownFields;
        private Object lrcHash_;

        static {
            defaultInstance.initFields();
        }

        private ScaleStandardReq(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private ScaleStandardReq(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ScaleStandardReq getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public ScaleStandardReq getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private ScaleStandardReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 8:
                                bitField0_ |= 1;
                                songId_ = input.readUInt32();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                lrcHash_ = input.readBytes();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_fieldAccessorTable.ensureFieldAccessorsInitialized(ScaleStandardReq.class,
                    ScaleStandardReq.Builder.class);
        }

        public Parser<ScaleStandardReq> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasSongId() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public int getSongId() {
            return songId_;
        }

        @Override
        public boolean hasLrcHash() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public String getLrcHash() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    lrcHash_ = s;
                }
                ref = s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getLrcHashBytes() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = ByteString.copyFromUtf8((String) ref);
                lrcHash_ = ref;
            } else {
                ref = (ByteString) ref;
            }
            return (ByteString) ref;
        }

        private void initFields() {
            songId_ = 0;
            lrcHash_ = "";
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeUInt32(1, songId_);
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, getLrcHashBytes());
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, songId_);
                }
                if ((bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, getLrcHashBytes());
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ScaleStandardReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScaleStandardReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScaleStandardReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScaleStandardReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScaleStandardReq parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScaleStandardReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ScaleStandardReq parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ScaleStandardReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ScaleStandardReq parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScaleStandardReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ScaleStandardReq.Builder newBuilder() {
            return ScaleStandardReq.Builder.create();
        }

        @Override
        public ScaleStandardReq.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ScaleStandardReq.Builder newBuilder(ScaleStandardReq prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public ScaleStandardReq.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected ScaleStandardReq.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            ScaleStandardReq.Builder builder = new ScaleStandardReq.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<ScaleStandardReq.Builder>
                implements ScaleStandardReqOrBuilder {
            private int bitField0_;
            private int songId_;
            private Object lrcHash_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_fieldAccessorTable.ensureFieldAccessorsInitialized(ScaleStandardReq.class,
                        ScaleStandardReq.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ScaleStandardReq.alwaysUseFieldBuilders) {}
            }

            private static ScaleStandardReq.Builder create() {
                return new ScaleStandardReq.Builder();
            }

            @Override
            public ScaleStandardReq.Builder clear() {
                super.clear();
                songId_ = 0;
                bitField0_ &= ~1;
                lrcHash_ = "";
                bitField0_ &= ~2;
                return this;
            }

            @Override
            public ScaleStandardReq.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_descriptor;
            }

            @Override
            public ScaleStandardReq getDefaultInstanceForType() {
                return ScaleStandardReq.getDefaultInstance();
            }

            @Override
            public ScaleStandardReq build() {
                ScaleStandardReq result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ScaleStandardReq buildPartial() {
                ScaleStandardReq result = new ScaleStandardReq(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.songId_ = songId_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.lrcHash_ = lrcHash_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public ScaleStandardReq.Builder mergeFrom(Message other) {
                ScaleStandardReq.Builder builder = this;
                if (other instanceof ScaleStandardReq) {
                    builder = mergeFrom((ScaleStandardReq) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public ScaleStandardReq.Builder mergeFrom(ScaleStandardReq other) {
                if (other != ScaleStandardReq.getDefaultInstance()) {
                    if (other.hasSongId()) {
                        setSongId(other.getSongId());
                    }
                    if (other.hasLrcHash()) {
                        bitField0_ |= 2;
                        lrcHash_ = other.lrcHash_;
                        onChanged();
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public ScaleStandardReq.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ScaleStandardReq parsedMessage = null;
                try {
                    parsedMessage = ScaleStandardReq.PARSER.parsePartialFrom(input,
                            extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ScaleStandardReq) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasSongId() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public int getSongId() {
                return songId_;
            }

            public ScaleStandardReq.Builder setSongId(int value) {
                bitField0_ |= 1;
                songId_ = value;
                onChanged();
                return this;
            }

            public ScaleStandardReq.Builder clearSongId() {
                bitField0_ &= ~1;
                songId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasLrcHash() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public String getLrcHash() {
                Object ref = lrcHash_;
                if (!(ref instanceof String)) {
                    ref = ((ByteString) ref).toStringUtf8();
                    lrcHash_ = ref;
                } else {
                    ref = (String) ref;
                }
                return (String) ref;
            }

            @Override
            public ByteString getLrcHashBytes() {
                Object ref = lrcHash_;
                if (ref instanceof String) {
                    ref = ByteString.copyFromUtf8((String) ref);
                    lrcHash_ = ref;
                } else {
                    ref = (ByteString) ref;
                }
                return (ByteString) ref;
            }

            public ScaleStandardReq.Builder setLrcHash(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }

            public ScaleStandardReq.Builder clearLrcHash() {
                bitField0_ &= ~2;
                lrcHash_ = ScaleStandardReq.getDefaultInstance().getLrcHash();
                onChanged();
                return this;
            }

            public ScaleStandardReq.Builder setLrcHashBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }
        }
    }

    public interface ScaleStandardRespOrBuilder extends MessageOrBuilder {
        boolean hasScaleText();

        ByteString getScaleText();
    }

    public static final class ScaleStandardResp extends GeneratedMessage implements ScaleStandardRespOrBuilder {
        public static final int SCALETEXT_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0L;
        public static Parser<ScaleStandardResp> PARSER = new AbstractParser<ScaleStandardResp>() {
            @Override
            public ScaleStandardResp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ScaleStandardResp(input, extensionRegistry);
            }
        };
        private static final ScaleStandardResp defaultInstance = new ScaleStandardResp(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private ByteString scaleText_;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private ScaleStandardResp(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private ScaleStandardResp(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ScaleStandardResp getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public ScaleStandardResp getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private ScaleStandardResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 34:
                                bitField0_ |= 1;
                                scaleText_ = input.readBytes();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_fieldAccessorTable.ensureFieldAccessorsInitialized(ScaleStandardResp.class,
                    ScaleStandardResp.Builder.class);
        }

        public Parser<ScaleStandardResp> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasScaleText() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public ByteString getScaleText() {
            return scaleText_;
        }

        private void initFields() {
            scaleText_ = ByteString.EMPTY;
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeBytes(4, scaleText_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(4, scaleText_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ScaleStandardResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScaleStandardResp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScaleStandardResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScaleStandardResp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScaleStandardResp parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScaleStandardResp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ScaleStandardResp parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ScaleStandardResp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ScaleStandardResp parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScaleStandardResp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ScaleStandardResp.Builder newBuilder() {
            return ScaleStandardResp.Builder.create();
        }

        @Override
        public ScaleStandardResp.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ScaleStandardResp.Builder newBuilder(ScaleStandardResp prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public ScaleStandardResp.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected ScaleStandardResp.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            ScaleStandardResp.Builder builder = new ScaleStandardResp.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<ScaleStandardResp.Builder>
                implements ScaleStandardRespOrBuilder {
            private int bitField0_;
            private ByteString scaleText_ = ByteString.EMPTY;

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_fieldAccessorTable.ensureFieldAccessorsInitialized(ScaleStandardResp.class,
                        ScaleStandardResp.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ScaleStandardResp.alwaysUseFieldBuilders) {}
            }

            private static ScaleStandardResp.Builder create() {
                return new ScaleStandardResp.Builder();
            }

            @Override
            public ScaleStandardResp.Builder clear() {
                super.clear();
                scaleText_ = ByteString.EMPTY;
                bitField0_ &= ~1;
                return this;
            }

            @Override
            public ScaleStandardResp.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_descriptor;
            }

            @Override
            public ScaleStandardResp getDefaultInstanceForType() {
                return ScaleStandardResp.getDefaultInstance();
            }

            @Override
            public ScaleStandardResp build() {
                ScaleStandardResp result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ScaleStandardResp buildPartial() {
                ScaleStandardResp result = new ScaleStandardResp(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.scaleText_ = scaleText_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public ScaleStandardResp.Builder mergeFrom(Message other) {
                ScaleStandardResp.Builder builder = this;
                if (other instanceof ScaleStandardResp) {
                    builder = mergeFrom((ScaleStandardResp) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public ScaleStandardResp.Builder mergeFrom(ScaleStandardResp other) {
                if (other != ScaleStandardResp.getDefaultInstance()) {
                    if (other.hasScaleText()) {
                        setScaleText(other.getScaleText());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public ScaleStandardResp.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ScaleStandardResp parsedMessage = null;
                try {
                    parsedMessage = ScaleStandardResp.PARSER.parsePartialFrom(input,
                            extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ScaleStandardResp) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasScaleText() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public ByteString getScaleText() {
                return scaleText_;
            }

            public ScaleStandardResp.Builder setScaleText(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                scaleText_ = value;
                onChanged();
                return this;
            }

            public ScaleStandardResp.Builder clearScaleText() {
                bitField0_ &= ~1;
                scaleText_ = ScaleStandardResp.getDefaultInstance().getScaleText();
                onChanged();
                return this;
            }
        }
    }

    public interface ReqScaleStandardOrBuilder extends MessageOrBuilder {
        boolean hasSongId();

        int getSongId();

        boolean hasLrcHash();

        String getLrcHash();

        ByteString getLrcHashBytes();
    }

    public static final class ReqScaleStandard extends GeneratedMessage implements ReqScaleStandardOrBuilder {
        public static final int LRCHASH_FIELD_NUMBER = 2;
        public static final int SONGID_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<ReqScaleStandard> PARSER = new AbstractParser<ReqScaleStandard>() {
            @Override
            public ReqScaleStandard parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ReqScaleStandard(input, extensionRegistry);
            }
        };
        private static final ReqScaleStandard defaultInstance = new ReqScaleStandard(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int songId_;
        private final UnknownFieldSet unknownFields;
        private Object lrcHash_;

        static {
            defaultInstance.initFields();
        }

        private ReqScaleStandard(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private ReqScaleStandard(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ReqScaleStandard getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public ReqScaleStandard getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private ReqScaleStandard(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 8:
                                bitField0_ |= 1;
                                songId_ = input.readUInt32();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                lrcHash_ = input.readBytes();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_fieldAccessorTable.ensureFieldAccessorsInitialized(ReqScaleStandard.class,
                    ReqScaleStandard.Builder.class);
        }

        public Parser<ReqScaleStandard> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasSongId() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public int getSongId() {
            return songId_;
        }

        @Override
        public boolean hasLrcHash() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public String getLrcHash() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    lrcHash_ = s;
                }
                ref = s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getLrcHashBytes() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = ByteString.copyFromUtf8((String) ref);
                lrcHash_ = ref;
            } else {
                ref = (ByteString) ref;
            }
            return (ByteString) ref;
        }

        private void initFields() {
            songId_ = 0;
            lrcHash_ = "";
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeUInt32(1, songId_);
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, getLrcHashBytes());
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, songId_);
                }
                if ((bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, getLrcHashBytes());
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ReqScaleStandard parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ReqScaleStandard parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ReqScaleStandard parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ReqScaleStandard parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ReqScaleStandard parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ReqScaleStandard parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ReqScaleStandard parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ReqScaleStandard parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ReqScaleStandard parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ReqScaleStandard parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ReqScaleStandard.Builder newBuilder() {
            return ReqScaleStandard.Builder.create();
        }

        @Override
        public ReqScaleStandard.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ReqScaleStandard.Builder newBuilder(ReqScaleStandard prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public ReqScaleStandard.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected ReqScaleStandard.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            ReqScaleStandard.Builder builder = new ReqScaleStandard.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<ReqScaleStandard.Builder>
                implements ReqScaleStandardOrBuilder {
            private int bitField0_;
            private int songId_;
            private Object lrcHash_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_fieldAccessorTable.ensureFieldAccessorsInitialized(ReqScaleStandard.class,
                        ReqScaleStandard.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ReqScaleStandard.alwaysUseFieldBuilders) {}
            }

            private static ReqScaleStandard.Builder create() {
                return new ReqScaleStandard.Builder();
            }

            @Override
            public ReqScaleStandard.Builder clear() {
                super.clear();
                songId_ = 0;
                bitField0_ &= ~1;
                lrcHash_ = "";
                bitField0_ &= ~2;
                return this;
            }

            @Override
            public ReqScaleStandard.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_descriptor;
            }

            @Override
            public ReqScaleStandard getDefaultInstanceForType() {
                return ReqScaleStandard.getDefaultInstance();
            }

            @Override
            public ReqScaleStandard build() {
                ReqScaleStandard result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ReqScaleStandard buildPartial() {
                ReqScaleStandard result = new ReqScaleStandard(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.songId_ = songId_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.lrcHash_ = lrcHash_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public ReqScaleStandard.Builder mergeFrom(Message other) {
                ReqScaleStandard.Builder builder = this;
                if (other instanceof ReqScaleStandard) {
                    builder = mergeFrom((ReqScaleStandard) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public ReqScaleStandard.Builder mergeFrom(ReqScaleStandard other) {
                if (other != ReqScaleStandard.getDefaultInstance()) {
                    if (other.hasSongId()) {
                        setSongId(other.getSongId());
                    }
                    if (other.hasLrcHash()) {
                        bitField0_ |= 2;
                        lrcHash_ = other.lrcHash_;
                        onChanged();
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public ReqScaleStandard.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ReqScaleStandard parsedMessage = null;
                try {
                    parsedMessage = ReqScaleStandard.PARSER.parsePartialFrom(input,
                            extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ReqScaleStandard) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasSongId() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public int getSongId() {
                return songId_;
            }

            public ReqScaleStandard.Builder setSongId(int value) {
                bitField0_ |= 1;
                songId_ = value;
                onChanged();
                return this;
            }

            public ReqScaleStandard.Builder clearSongId() {
                bitField0_ &= ~1;
                songId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasLrcHash() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public String getLrcHash() {
                Object ref = lrcHash_;
                if (!(ref instanceof String)) {
                    ref = ((ByteString) ref).toStringUtf8();
                    lrcHash_ = ref;
                } else {
                    ref = (String) ref;
                }
                return (String) ref;
            }

            @Override
            public ByteString getLrcHashBytes() {
                Object ref = lrcHash_;
                if (ref instanceof String) {
                    ref = ByteString.copyFromUtf8((String) ref);
                    lrcHash_ = ref;
                } else {
                    ref = (ByteString) ref;
                }
                return (ByteString) ref;
            }

            public ReqScaleStandard.Builder setLrcHash(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }

            public ReqScaleStandard.Builder clearLrcHash() {
                bitField0_ &= ~2;
                lrcHash_ = ReqScaleStandard.getDefaultInstance().getLrcHash();
                onChanged();
                return this;
            }

            public ReqScaleStandard.Builder setLrcHashBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }
        }
    }

    public interface ReqScaleUploadOrBuilder extends MessageOrBuilder {
        boolean hasSongId();

        int getSongId();

        boolean hasLrcHash();

        String getLrcHash();

        ByteString getLrcHashBytes();

        boolean hasScaleText();

        ByteString getScaleText();

        boolean hasTimeData();

        ByteString getTimeData();
    }

    public static final class ReqScaleUpload extends GeneratedMessage implements ReqScaleUploadOrBuilder {
        public static final int LRCHASH_FIELD_NUMBER = 2;
        public static final int SCALETEXT_FIELD_NUMBER = 3;
        public static final int SONGID_FIELD_NUMBER = 1;
        public static final int TIMEDATA_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0L;
        public static Parser<ReqScaleUpload> PARSER = new AbstractParser<ReqScaleUpload>() {
            @Override
            public ReqScaleUpload parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ReqScaleUpload(input, extensionRegistry);
            }
        };
        private static final ReqScaleUpload defaultInstance = new ReqScaleUpload(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int songId_;
        private final UnknownFieldSet unknownFields;
        private Object lrcHash_;
        private ByteString scaleText_;
        private ByteString timeData_;

        static {
            defaultInstance.initFields();
        }

        private ReqScaleUpload(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private ReqScaleUpload(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ReqScaleUpload getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public ReqScaleUpload getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private ReqScaleUpload(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 8:
                                bitField0_ |= 1;
                                songId_ = input.readUInt32();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                lrcHash_ = input.readBytes();
                                continue;
                            case 26:
                                bitField0_ |= 4;
                                scaleText_ = input.readBytes();
                                continue;
                            case 34:
                                bitField0_ |= 8;
                                timeData_ = input.readBytes();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_fieldAccessorTable.ensureFieldAccessorsInitialized(ReqScaleUpload.class,
                    ReqScaleUpload.Builder.class);
        }

        public Parser<ReqScaleUpload> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasSongId() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public int getSongId() {
            return songId_;
        }

        @Override
        public boolean hasLrcHash() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public String getLrcHash() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    lrcHash_ = s;
                }
                ref = s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getLrcHashBytes() {
            Object ref = lrcHash_;
            if (ref instanceof String) {
                ref = ByteString.copyFromUtf8((String) ref);
                lrcHash_ = ref;
            } else {
                ref = (ByteString) ref;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasScaleText() {
            return (bitField0_ & 4) == 4;
        }

        @Override
        public ByteString getScaleText() {
            return scaleText_;
        }

        @Override
        public boolean hasTimeData() {
            return (bitField0_ & 8) == 8;
        }

        @Override
        public ByteString getTimeData() {
            return timeData_;
        }

        private void initFields() {
            songId_ = 0;
            lrcHash_ = "";
            scaleText_ = ByteString.EMPTY;
            timeData_ = ByteString.EMPTY;
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeUInt32(1, songId_);
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, getLrcHashBytes());
            }
            if ((bitField0_ & 4) == 4) {
                output.writeBytes(3, scaleText_);
            }
            if ((bitField0_ & 8) == 8) {
                output.writeBytes(4, timeData_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, songId_);
                }
                if ((bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, getLrcHashBytes());
                }
                if ((bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, scaleText_);
                }
                if ((bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, timeData_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ReqScaleUpload parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ReqScaleUpload parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ReqScaleUpload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ReqScaleUpload parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ReqScaleUpload parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ReqScaleUpload parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ReqScaleUpload parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ReqScaleUpload parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ReqScaleUpload parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ReqScaleUpload parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ReqScaleUpload.Builder newBuilder() {
            return ReqScaleUpload.Builder.create();
        }

        @Override
        public ReqScaleUpload.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ReqScaleUpload.Builder newBuilder(ReqScaleUpload prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public ReqScaleUpload.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected ReqScaleUpload.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            ReqScaleUpload.Builder builder = new ReqScaleUpload.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<ReqScaleUpload.Builder>
                implements ReqScaleUploadOrBuilder {
            private int bitField0_;
            private int songId_;
            private Object lrcHash_ = "";
            private ByteString scaleText_ = ByteString.EMPTY;
            private ByteString timeData_ = ByteString.EMPTY;

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_fieldAccessorTable.ensureFieldAccessorsInitialized(ReqScaleUpload.class,
                        ReqScaleUpload.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ReqScaleUpload.alwaysUseFieldBuilders) {}
            }

            private static ReqScaleUpload.Builder create() {
                return new ReqScaleUpload.Builder();
            }

            @Override
            public ReqScaleUpload.Builder clear() {
                super.clear();
                songId_ = 0;
                bitField0_ &= ~1;
                lrcHash_ = "";
                bitField0_ &= ~2;
                scaleText_ = ByteString.EMPTY;
                bitField0_ &= ~4;
                timeData_ = ByteString.EMPTY;
                bitField0_ &= ~8;
                return this;
            }

            @Override
            public ReqScaleUpload.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_descriptor;
            }

            @Override
            public ReqScaleUpload getDefaultInstanceForType() {
                return ReqScaleUpload.getDefaultInstance();
            }

            @Override
            public ReqScaleUpload build() {
                ReqScaleUpload result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ReqScaleUpload buildPartial() {
                ReqScaleUpload result = new ReqScaleUpload(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.songId_ = songId_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.lrcHash_ = lrcHash_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.scaleText_ = scaleText_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.timeData_ = timeData_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public ReqScaleUpload.Builder mergeFrom(Message other) {
                ReqScaleUpload.Builder builder = this;
                if (other instanceof ReqScaleUpload) {
                    builder = mergeFrom((ReqScaleUpload) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public ReqScaleUpload.Builder mergeFrom(ReqScaleUpload other) {
                if (other != ReqScaleUpload.getDefaultInstance()) {
                    if (other.hasSongId()) {
                        setSongId(other.getSongId());
                    }
                    if (other.hasLrcHash()) {
                        bitField0_ |= 2;
                        lrcHash_ = other.lrcHash_;
                        onChanged();
                    }
                    if (other.hasScaleText()) {
                        setScaleText(other.getScaleText());
                    }
                    if (other.hasTimeData()) {
                        setTimeData(other.getTimeData());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public ReqScaleUpload.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ReqScaleUpload parsedMessage = null;
                try {
                    parsedMessage = ReqScaleUpload.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ReqScaleUpload) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasSongId() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public int getSongId() {
                return songId_;
            }

            public ReqScaleUpload.Builder setSongId(int value) {
                bitField0_ |= 1;
                songId_ = value;
                onChanged();
                return this;
            }

            public ReqScaleUpload.Builder clearSongId() {
                bitField0_ &= ~1;
                songId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasLrcHash() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public String getLrcHash() {
                Object ref = lrcHash_;
                if (!(ref instanceof String)) {
                    ref = ((ByteString) ref).toStringUtf8();
                    lrcHash_ = ref;
                } else {
                    ref = (String) ref;
                }
                return (String) ref;
            }

            @Override
            public ByteString getLrcHashBytes() {
                Object ref = lrcHash_;
                if (ref instanceof String) {
                    ref = ByteString.copyFromUtf8((String) ref);
                    lrcHash_ = ref;
                } else {
                    ref = (ByteString) ref;
                }
                return (ByteString) ref;
            }

            public ReqScaleUpload.Builder setLrcHash(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }

            public ReqScaleUpload.Builder clearLrcHash() {
                bitField0_ &= ~2;
                lrcHash_ = ReqScaleUpload.getDefaultInstance().getLrcHash();
                onChanged();
                return this;
            }

            public ReqScaleUpload.Builder setLrcHashBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                lrcHash_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasScaleText() {
                return (bitField0_ & 4) == 4;
            }

            @Override
            public ByteString getScaleText() {
                return scaleText_;
            }

            public ReqScaleUpload.Builder setScaleText(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                scaleText_ = value;
                onChanged();
                return this;
            }

            public ReqScaleUpload.Builder clearScaleText() {
                bitField0_ &= ~4;
                scaleText_ = ReqScaleUpload.getDefaultInstance().getScaleText();
                onChanged();
                return this;
            }

            @Override
            public boolean hasTimeData() {
                return (bitField0_ & 8) == 8;
            }

            @Override
            public ByteString getTimeData() {
                return timeData_;
            }

            public ReqScaleUpload.Builder setTimeData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 8;
                timeData_ = value;
                onChanged();
                return this;
            }

            public ReqScaleUpload.Builder clearTimeData() {
                bitField0_ &= ~8;
                timeData_ = ReqScaleUpload.getDefaultInstance().getTimeData();
                onChanged();
                return this;
            }
        }
    }

    public interface RespScaleUploadOrBuilder extends MessageOrBuilder {
        boolean hasResult();

        int getResult();
    }

    public static final class RespScaleUpload extends GeneratedMessage implements RespScaleUploadOrBuilder {
        public static final int RESULT_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<RespScaleUpload> PARSER = new AbstractParser<RespScaleUpload>() {
            @Override
            public RespScaleUpload parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new RespScaleUpload(input, extensionRegistry);
            }
        };
        private static final RespScaleUpload defaultInstance = new RespScaleUpload(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private int result_;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private RespScaleUpload(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private RespScaleUpload(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RespScaleUpload getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public RespScaleUpload getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private RespScaleUpload(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 8:
                                bitField0_ |= 1;
                                result_ = input.readUInt32();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_fieldAccessorTable.ensureFieldAccessorsInitialized(RespScaleUpload.class,
                    RespScaleUpload.Builder.class);
        }

        public Parser<RespScaleUpload> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasResult() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public int getResult() {
            return result_;
        }

        private void initFields() {
            result_ = 0;
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeUInt32(1, result_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, result_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RespScaleUpload parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RespScaleUpload parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RespScaleUpload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RespScaleUpload parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RespScaleUpload parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RespScaleUpload parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RespScaleUpload parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RespScaleUpload parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RespScaleUpload parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RespScaleUpload parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RespScaleUpload.Builder newBuilder() {
            return RespScaleUpload.Builder.create();
        }

        @Override
        public RespScaleUpload.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RespScaleUpload.Builder newBuilder(RespScaleUpload prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public RespScaleUpload.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected RespScaleUpload.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            RespScaleUpload.Builder builder = new RespScaleUpload.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<RespScaleUpload.Builder>
                implements RespScaleUploadOrBuilder {
            private int bitField0_;
            private int result_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_fieldAccessorTable.ensureFieldAccessorsInitialized(RespScaleUpload.class,
                        RespScaleUpload.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (RespScaleUpload.alwaysUseFieldBuilders) {}
            }

            private static RespScaleUpload.Builder create() {
                return new RespScaleUpload.Builder();
            }

            @Override
            public RespScaleUpload.Builder clear() {
                super.clear();
                result_ = 0;
                bitField0_ &= ~1;
                return this;
            }

            @Override
            public RespScaleUpload.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_descriptor;
            }

            @Override
            public RespScaleUpload getDefaultInstanceForType() {
                return RespScaleUpload.getDefaultInstance();
            }

            @Override
            public RespScaleUpload build() {
                RespScaleUpload result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RespScaleUpload buildPartial() {
                RespScaleUpload result = new RespScaleUpload(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.result_ = result_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public RespScaleUpload.Builder mergeFrom(Message other) {
                RespScaleUpload.Builder builder = this;
                if (other instanceof RespScaleUpload) {
                    builder = mergeFrom((RespScaleUpload) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public RespScaleUpload.Builder mergeFrom(RespScaleUpload other) {
                if (other != RespScaleUpload.getDefaultInstance()) {
                    if (other.hasResult()) {
                        setResult(other.getResult());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public RespScaleUpload.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RespScaleUpload parsedMessage = null;
                try {
                    parsedMessage = RespScaleUpload.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RespScaleUpload) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasResult() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public int getResult() {
                return result_;
            }

            public RespScaleUpload.Builder setResult(int value) {
                bitField0_ |= 1;
                result_ = value;
                onChanged();
                return this;
            }

            public RespScaleUpload.Builder clearResult() {
                bitField0_ &= ~1;
                result_ = 0;
                onChanged();
                return this;
            }
        }
    }

    public interface RespScaleStandardOrBuilder extends MessageOrBuilder {
        boolean hasScaleText();

        ByteString getScaleText();

        boolean hasTimeData();

        ByteString getTimeData();
    }

    public static final class RespScaleStandard extends GeneratedMessage implements RespScaleStandardOrBuilder {
        public static final int SCALETEXT_FIELD_NUMBER = 1;
        public static final int TIMEDATA_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0L;
        public static Parser<RespScaleStandard> PARSER = new AbstractParser<RespScaleStandard>() {
            @Override
            public RespScaleStandard parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new RespScaleStandard(input, extensionRegistry);
            }
        };
        private static final RespScaleStandard defaultInstance = new RespScaleStandard(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private ByteString scaleText_;
        private final UnknownFieldSet unknownFields;
        private ByteString timeData_;

        static {
            defaultInstance.initFields();
        }

        private RespScaleStandard(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder) builder);
            unknownFields = builder.getUnknownFields();
        }

        private RespScaleStandard(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RespScaleStandard getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public RespScaleStandard getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private RespScaleStandard(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 10:
                                bitField0_ |= 1;
                                scaleText_ = input.readBytes();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                timeData_ = input.readBytes();
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_fieldAccessorTable.ensureFieldAccessorsInitialized(RespScaleStandard.class,
                    RespScaleStandard.Builder.class);
        }

        public Parser<RespScaleStandard> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasScaleText() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public ByteString getScaleText() {
            return scaleText_;
        }

        @Override
        public boolean hasTimeData() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public ByteString getTimeData() {
            return timeData_;
        }

        private void initFields() {
            scaleText_ = ByteString.EMPTY;
            timeData_ = ByteString.EMPTY;
        }

        public final boolean isInitialized() {
            boolean result = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                if (isInitialized != 1) {
                    result = false;
                }
            } else {
                memoizedIsInitialized = 1;
            }
            return result;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeBytes(1, scaleText_);
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, timeData_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, scaleText_);
                }
                if ((bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, timeData_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
            }
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RespScaleStandard parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RespScaleStandard parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RespScaleStandard parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RespScaleStandard parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RespScaleStandard parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RespScaleStandard parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RespScaleStandard parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RespScaleStandard parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RespScaleStandard parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RespScaleStandard parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RespScaleStandard.Builder newBuilder() {
            return RespScaleStandard.Builder.create();
        }

        @Override
        public RespScaleStandard.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RespScaleStandard.Builder newBuilder(RespScaleStandard prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public RespScaleStandard.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected RespScaleStandard.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            RespScaleStandard.Builder builder = new RespScaleStandard.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<RespScaleStandard.Builder>
                implements RespScaleStandardOrBuilder {
            private int bitField0_;
            private ByteString scaleText_ = ByteString.EMPTY;
            private ByteString timeData_ = ByteString.EMPTY;

            public static final Descriptors.Descriptor getDescriptor() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_fieldAccessorTable.ensureFieldAccessorsInitialized(RespScaleStandard.class,
                        RespScaleStandard.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (RespScaleStandard.alwaysUseFieldBuilders) {}
            }

            private static RespScaleStandard.Builder create() {
                return new RespScaleStandard.Builder();
            }

            @Override
            public RespScaleStandard.Builder clear() {
                super.clear();
                scaleText_ = ByteString.EMPTY;
                bitField0_ &= ~1;
                timeData_ = ByteString.EMPTY;
                bitField0_ &= ~2;
                return this;
            }

            @Override
            public RespScaleStandard.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_descriptor;
            }

            @Override
            public RespScaleStandard getDefaultInstanceForType() {
                return RespScaleStandard.getDefaultInstance();
            }

            @Override
            public RespScaleStandard build() {
                RespScaleStandard result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RespScaleStandard buildPartial() {
                RespScaleStandard result = new RespScaleStandard(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.scaleText_ = scaleText_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.timeData_ = timeData_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public RespScaleStandard.Builder mergeFrom(Message other) {
                RespScaleStandard.Builder builder = this;
                if (other instanceof RespScaleStandard) {
                    builder = mergeFrom((RespScaleStandard) other);
                } else {
                    super.mergeFrom(other);
                }
                return builder;
            }

            public RespScaleStandard.Builder mergeFrom(RespScaleStandard other) {
                if (other != RespScaleStandard.getDefaultInstance()) {
                    if (other.hasScaleText()) {
                        setScaleText(other.getScaleText());
                    }
                    if (other.hasTimeData()) {
                        setTimeData(other.getTimeData());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public RespScaleStandard.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RespScaleStandard parsedMessage = null;
                try {
                    parsedMessage = RespScaleStandard.PARSER.parsePartialFrom(input,
                            extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RespScaleStandard) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasScaleText() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public ByteString getScaleText() {
                return scaleText_;
            }

            public RespScaleStandard.Builder setScaleText(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                scaleText_ = value;
                onChanged();
                return this;
            }

            public RespScaleStandard.Builder clearScaleText() {
                bitField0_ &= ~1;
                scaleText_ = RespScaleStandard.getDefaultInstance().getScaleText();
                onChanged();
                return this;
            }

            @Override
            public boolean hasTimeData() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public ByteString getTimeData() {
                return timeData_;
            }

            public RespScaleStandard.Builder setTimeData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                timeData_ = value;
                onChanged();
                return this;
            }

            public RespScaleStandard.Builder clearTimeData() {
                bitField0_ &= ~2;
                timeData_ = RespScaleStandard.getDefaultInstance().getTimeData();
                onChanged();
                return this;
            }
        }
    }

    static {
        String[] descriptorData = {"\n\rgrading.proto\u0012\u0019com.kugou.proto.sing.song\".\n\u000bRequestBody\u0012\u0011\n\tplayerKey\u0018\u0001 \u0001(\t\u0012\f\n\u0004body\u0018\u0002 \u0001(\f\"?\n\tScaleData\u0012\u000e\n\u0006songId\u0018\u0001 \u0001(\r\u0012\u000f\n\u0007lrcHash\u0018\u0002 \u0001(\t\u0012\u0011\n\tscaleText\u0018\u0003 \u0001(\f\"3\n\u0010ScaleStandardReq\u0012\u000e\n\u0006songId\u0018\u0001 \u0001(\r\u0012\u000f\n\u0007lrcHash\u0018\u0002 \u0001(\t\"&\n\u0011ScaleStandardResp\u0012\u0011\n\tscaleText\u0018\u0004 \u0001(\f\"V\n\u000eReqScaleUpload\u0012\u000e\n\u0006songId\u0018\u0001 \u0001(\r\u0012\u000f\n\u0007lrcHash\u0018\u0002 \u0001(\t\u0012\u0011\n\tscaleText\u0018\u0003 \u0001(\f\u0012\u0010\n\btimeData\u0018\u0004 \u0001(\f\"!\n\u000fRespScaleUpload\u0012\u000e\n\u0006result\u0018\u0001 \u0001(\r\"3\n\u0010ReqScaleStandard\u0012\u000e\n\u0006songI",
                "d\u0018\u0001 \u0001(\r\u0012\u000f\n\u0007lrcHash\u0018\u0002 \u0001(\t\"8\n\u0011RespScaleStandard\u0012\u0011\n\tscaleText\u0018\u0001 \u0001(\f\u0012\u0010\n\btimeData\u0018\u0002 \u0001(\f"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                Grading.descriptor = root;
                Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(0);
                Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_RequestBody_descriptor,
                        new String[]{"PlayerKey", "Body"});
                Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(1);
                Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_ScaleData_descriptor,
                        new String[]{"SongId", "LrcHash", "ScaleText"});
                Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(2);
                Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardReq_descriptor,
                        new String[]{"SongId", "LrcHash"});
                Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(3);
                Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_ScaleStandardResp_descriptor,
                        new String[]{"ScaleText"});
                Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(4);
                Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleUpload_descriptor,
                        new String[]{"SongId", "LrcHash", "ScaleText", "TimeData"});
                Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(5);
                Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleUpload_descriptor,
                        new String[]{"Result"});
                Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(6);
                Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_ReqScaleStandard_descriptor,
                        new String[]{"SongId", "LrcHash"});
                Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_descriptor = Grading.getDescriptor()
                        .getMessageTypes().get(7);
                Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Grading.internal_static_com_zaltatro_proto_sing_song_RespScaleStandard_descriptor,
                        new String[]{"ScaleText", "TimeData"});
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0],
                assigner);
    }
}
